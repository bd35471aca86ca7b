/*
 * Binds the date filter layout: two calendars, one for each end of the range, only one visible at
 * a time, plus text labels showing each chosen date. It starts with a range from seven days ago to
 * now. It updates mStartDate or mEndDate whenever the matching calendar changes, and swaps the
 * visible calendar when the start or end row is clicked. Callers read both dates through their
 * public getters and attach the confirm action with initActionButton.
 */
package ucux.mdl.belmerex.ui.share.datefilter

import android.view.View
import android.widget.CalendarView
import android.widget.TextView

import com.fenrovio.util.format

import java.util.Calendar
import java.util.Date

import ucux.core.app.CoreApp
import ucux.mdl.belmerex.R

class SwsDateFilterViewHelper(val view: View) : View.OnClickListener {

    private val _DATE_FORMAT = "yyyy-MM-dd"

    var mStartDate: Date
        private set
    var mEndDate: Date
        private set

    private val startDateText: TextView
    private val endDateText: TextView
    private val startCalendarView: CalendarView
    private val endCalendarView: CalendarView
    private val actionButton: TextView

    init {
        startDateText = view.findViewById(R.id.startDateText) as TextView
        endDateText = view.findViewById(R.id.endDateText) as TextView
        startCalendarView = view.findViewById(R.id.startCalendarView) as CalendarView
        endCalendarView = view.findViewById(R.id.endCalendarView) as CalendarView
        actionButton = view.findViewById(R.id.actionBtn) as TextView
        view.findViewById<View>(R.id.startLayout).setOnClickListener(this)
        view.findViewById<View>(R.id.endLayout).setOnClickListener(this)

        // The defaults match the seven-day preset: the end is now and the start is the same time
        // seven days earlier.
        val calendar = Calendar.getInstance()
        mEndDate = calendar.time
        calendar.add(Calendar.DAY_OF_YEAR, -7)
        mStartDate = calendar.time
        startCalendarView.date = mStartDate.time
        startDateText.text = mStartDate.format(_DATE_FORMAT)
        // isSelected marks the label whose calendar is showing; start begins shown and end hidden.
        startDateText.isSelected = true
        startCalendarView.setOnDateChangeListener { calendarView, year, month, day ->
            onStartSelectedDayChange(calendarView, year, month, day)
        }
        startCalendarView.visibility = View.VISIBLE
        endCalendarView.date = mEndDate.time
        endDateText.text = mEndDate.format(_DATE_FORMAT)
        endDateText.isSelected = false
        endCalendarView.setOnDateChangeListener { calendarView, year, month, day ->
            onEndSelectedDayChange(calendarView, year, month, day)
        }
        endCalendarView.visibility = View.GONE
    }

    /**
     * Only year, month and day are taken, so the start falls at midnight of the picked day. The
     * month is zero-based, matching Calendar.MONTH.
     */
    private fun onStartSelectedDayChange(view: CalendarView?, year: Int, month: Int, day: Int) {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, day)
        mStartDate = calendar.time
        startDateText.text = mStartDate.format(_DATE_FORMAT)
        startDateText.isSelected = true
        endDateText.isSelected = false
    }

    private fun onEndSelectedDayChange(view: CalendarView?, year: Int, month: Int, day: Int) {
        // Unlike the start handler there is no clear(), so the end keeps the current time of day
        // on the picked date. Picking the 5th at 14:20 gives the 5th at 14:20, so a start and end
        // on the same day still pass the start-not-after-end check.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, day)
        mEndDate = calendar.time
        endDateText.text = mEndDate.format(_DATE_FORMAT)
        endDateText.isSelected = true
        startDateText.isSelected = false
    }

    /**
     * Replaces any earlier click listener; the lambda receives the clicked button view.
     */
    fun initActionButton(text: String, onClick: (View) -> Unit) {
        actionButton.text = text
        actionButton.setOnClickListener(onClick)
    }

    override fun onClick(v: View?) {
        val ctx = view.context
        try {
            // Only the two row ids are handled; clicks from any other view change nothing.
            when(v?.id) {
                R.id.startLayout -> {
                    startDateText.isSelected = true
                    endDateText.isSelected = false
                    startCalendarView.visibility = View.VISIBLE
                    endCalendarView.visibility = View.GONE
                }
                R.id.endLayout -> {
                    startDateText.isSelected = false
                    endDateText.isSelected = true
                    startCalendarView.visibility = View.GONE
                    endCalendarView.visibility = View.VISIBLE
                }
            }
        } catch (err: Exception) {
            // Any exception while switching calendars is reported through the app's funcDelegate
            // instead of propagating.
            CoreApp.instance().funcDelegate.alertException(ctx, err)
        }
    }

}
