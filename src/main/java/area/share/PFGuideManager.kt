/*
 * Overrides each guide hook of BasePFGuideManager with an empty body, so calling any of them on
 * this manager does nothing.
 */
package area.share

import android.content.Context

import ucux.app.flavors.BasePFGuideManager

class PFGuideManager(context: Context) : BasePFGuideManager(context) {
    override fun showWhiteListGuide() {
    }

    override fun showIndexAppGuide() {
    }

    override fun showIndexMessageGuide() {
    }

    override fun showCircleGuide() {
    }

    override fun showIndexContactGuide() {
    }

    override fun showCreateGroupGuide() {
    }
}
