package ucux.mdl.belmerex.viewmodel.meta;

import java.util.List;

import ucux.entity.sws.meta.MetaCourse;

/**
 * A micro-lesson with its knowledge elements in order, as read and saved.
 */
public class MetaCourseDetlVM extends MetaCourse {
    public List<MetaDetlVM> Metas;
}
