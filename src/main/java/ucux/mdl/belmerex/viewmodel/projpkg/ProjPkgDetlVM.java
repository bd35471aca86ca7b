package ucux.mdl.belmerex.viewmodel.projpkg;

import com.belmerex.api.model.Chapter;

import java.util.List;

import ucux.entity.sws.projpkg.ProjPkg;

/**
 * A project package's details: its items to play, its chapters and knowledge points, and texts
 * about it and its tutor.
 */
public class ProjPkgDetlVM extends ProjPkg {
    public String Desc;
    public String TutorDesc;
    public List<Chapter> Chapters;
    public List<String> Knowledges;
    public List<ProjPkgItemVM> CourseItems;
}
