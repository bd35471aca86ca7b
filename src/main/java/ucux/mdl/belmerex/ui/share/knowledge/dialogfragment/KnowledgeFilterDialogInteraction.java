package ucux.mdl.belmerex.ui.share.knowledge.dialogfragment;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import java.util.List;

import ucux.entity.sws.common.Knowledge;
import ucux.frame.activity.base.BaseView;
import ucux.mdl.belmerex.ui.share.knowledge.tagshow.OnKnowledgeSelectedListener;

/**
 * The host of the knowledge filter dialog: where it is shown, what is selected now, whether the
 * selection may be empty, and where the chosen points go.
 */
public interface KnowledgeFilterDialogInteraction extends OnKnowledgeSelectedListener, BaseView {
    boolean isKnowledgeSelectCanEmpty();

    Context getCtx();

    FragmentManager getSupportFragmentManager();

    List<Knowledge> getSelectKnowledges();
}
