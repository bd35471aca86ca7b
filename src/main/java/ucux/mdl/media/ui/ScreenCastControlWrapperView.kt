/*
 * Shows the progress of one screen cast session as a view with a black background, a title and a
 * status line. startConnect makes the view visible and shows the chosen device's name with a
 * connecting status. The connection callbacks then set the title to the reported device name and
 * the status to connected, disconnected or an error message. The player callbacks change only the
 * status line. Every text change runs inside a `ui` block.
 */
package ucux.mdl.media.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import easy.kotlin.ui

import ucux.live.R
import ucux.mdl.media.post.screencast.ScreenCast
import ucux.mdl.media.post.screencast.ScreenCastConnectListener
import ucux.mdl.media.post.screencast.ScreenCastLitePlayerListener
import ucux.mdl.media.post.screencast.ScreenCastServiceInfo

/**
 * Screen cast control view wrapper, which shows the state of the screen cast
 * connection and player events.
 */
class ScreenCastControlWrapperView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), ScreenCastConnectListener, ScreenCastLitePlayerListener {
     val titleText: TextView
     val stateText: TextView
     /**
      * The three buttons are looked up in init and kept as public values, and this class sets no
      * click handlers on them.
      */
     val exitBtn: View
     val switchBtn: View
     val backBtn: View

    fun startConnect(info: ScreenCastServiceInfo) {
        ui {
            setVisibility(VISIBLE)
            titleText.setText(info.name)
            stateText.setText("正在连接")
        }
    }

    override fun onConnected(device: ScreenCastServiceInfo?, extra: Int) {
        ui {
            // A null device sets a null name, which clears the title instead of keeping the name
            // shown by startConnect.
            titleText.setText(device?.name)
            stateText.setText("已连接")
        }
    }

    override fun onDisconnect(device: ScreenCastServiceInfo?, extra: Int) {
        ui {
            titleText.setText(device?.name)
            stateText.setText("已断开连接")
        }
    }

    override fun onConnectError(device: ScreenCastServiceInfo?, code: Int, extra: Int) {
        ui {
            titleText.setText(device?.name)
            // Joins the text that ScreenCast gives for the code with the raw extra, so extra 0
            // shows that text followed by "(extra=0)".
            stateText.setText("连接失败：" + ScreenCast.getConnectionErrorMessage(code) + " (extra=" + extra + ")")
        }
    }

    override fun onPlayerStart() {
        ui {
            stateText.setText("正在投屏中，请使用遥控器进行播放操作控制。")
        }
    }

    override fun onPlayerCompletion() {
        ui {
            stateText.setText("播放完成")
        }
    }

    override fun onPlayerError(what: Int, extra: Int) {
        ui {
            stateText.setText("投屏失败（what=$what extra=$extra）")
        }
    }

    init {
        setBackgroundResource(android.R.color.black)

        val infl = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as parent applies the XML layout params, while attaching is left to
        // addView.
        addView(infl.inflate(R.layout.screencast_connection_control, this, false))


        // These lookups must come after addView, because findViewById only searches views already
        // in the hierarchy.
        titleText = findViewById(R.id.titleText) as TextView
        stateText = findViewById(R.id.stateText) as TextView
        exitBtn = findViewById(R.id.exitBtn)
        switchBtn = findViewById(R.id.switchBtn)
        backBtn = findViewById(R.id.backBtn)
    }
}
