/*
 * Starts sending a piece of content as a new info item. The content is wrapped as a forward
 * payload, serialized to JSON and opened in the info send screen. Whether a target is preset
 * depends on how many targets come back as able to send.
 */
package ucux.app.views.share;

import android.content.Context;

import com.fenrovio.integration.converter.FastJsonKt;

import java.util.List;

import ucux.app.biz.ForwordBiz;
import ucux.app.biz.InfoBiz;
import ucux.app.biz.SDBiz;
import ucux.app.utils.IntentUtil;
import ucux.entity.content.BaseContent;
import ucux.entity.session.sd.AppSD;
import ucux.entity.session.sd.Info;

public class ShareUtil {

    public static void shareToInfo(Context context ,BaseContent content){
        List<AppSD> sdList=SDBiz.getAppSdListCanSend(1);
        // With exactly one sendable target, the info is created for that target's BID and opened
        // with mode 1. With zero or several targets, it gets BID 0 and mode 2.
        if(sdList.size()==1){
            Info info= InfoBiz.createNewInfo(sdList.get(0).getBID());
            info.setInfoTypeID(1);
            info.setCont(FastJsonKt.toJson(ForwordBiz.getUXForwardInfoContent(content ,false)));
            IntentUtil.runInfoSendActy(context,info,1);
        }else{
            Info info= InfoBiz.createNewInfo(0L);
            info.setInfoTypeID(1);
            info.setCont(FastJsonKt.toJson(ForwordBiz.getUXForwardInfoContent(content ,false)));
            IntentUtil.runInfoSendActy(context,info,2);
        }
    }
}
