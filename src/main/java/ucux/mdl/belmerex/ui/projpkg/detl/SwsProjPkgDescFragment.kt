/*
 * Shows a project package's details: onCreate converts the string argument "extra_data" into a
 * ProjPkgDetlVM kept in mData, and onViewCreated then fills the layout's views from it through
 * bindUiValues. The chapter tree is flattened into one styled text, one name per line, with
 * top-level names coloured, and each knowledge string becomes its own tag view.
 */
package ucux.mdl.belmerex.ui.projpkg.detl

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.fenrovio.integration.converter.toObject

import kotlinx.android.synthetic.main.sws_fragment_proj_pkg_description.*

import com.belmerex.api.model.Chapter
import ucux.frame.activity.base.impl.UxFragment
import ucux.mdl.belmerex.R
import ucux.mdl.belmerex.ui.widget.createKnowledgeTagView
import ucux.mdl.belmerex.viewmodel.projpkg.ProjPkgDetlVM

/**
 * 项目包描述
 */
class SwsProjPkgDescFragment : UxFragment() {
    private lateinit var mData: ProjPkgDetlVM;

    override fun initViews(view: View?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if arguments are missing or the conversion yields null; bindUiValues relies on
        // mData being set here.
        mData = arguments!!.getString("extra_data").toObject(ProjPkgDetlVM::class.java)!!;
    }

    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater!!.inflate(R.layout.sws_fragment_proj_pkg_description, container, false);
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindUiValues()
    }

    /**
     * Walks depth-first, appending a name and a newline and then the children, so a chapter with a
     * null or empty name is skipped along with its whole subtree. Each Level 0 name gets a new
     * span copying the shared span's colour, because setting one span object again would move it.
     */
    private fun renderChapterContent(sb: SpannableStringBuilder, span: ForegroundColorSpan, chapter: Chapter) {
        val textContent = chapter.ChapterName
        if (!textContent.isNullOrEmpty()) {
            val start = Math.max(sb.length, 0)
            sb.append(textContent)
            if (chapter.Level == 0) {
                sb.setSpan(ForegroundColorSpan(span.foregroundColor), start, start + textContent.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            sb.append("\n")

            chapter.Children?.forEach {
                renderChapterContent(sb, span, it)
            }
        }
    }


    fun bindUiValues() {
        with(mData) {
            descTitleText.text = ProjPkgName;
            gradeSubjectText.text = "${PopGradeName}${SubjectName}"

            try {
                chapterText.text = ""
                val sb = SpannableStringBuilder()
                val span = ForegroundColorSpan(context!!.resources.getColor(R.color.black_text))
                Chapters?.forEach { chapter ->
                    renderChapterContent(sb, span, chapter)
                }

                // drop the trailing line break
                if (sb.isNotEmpty()) {
                    // Removes the last newline, e.g. "A\nB\n" becomes "A\nB".
                    chapterText.text = sb.dropLast("\n".length)
                }
            } catch (ex: Throwable) {
                // A failure here only leaves chapterText blank; the rest still binds.
                ex.printStackTrace()
            }

            // Clears old tags so rebinding doesn't duplicate them.
            knwlContainer.removeAllViews()
            Knowledges?.forEach {
                val view = context!!.createKnowledgeTagView();
                view.text = it;
                knwlContainer.addView(view);
            }
            descText.text = Desc;
            authorDescText.text = TutorDesc;
        }
    }
}
