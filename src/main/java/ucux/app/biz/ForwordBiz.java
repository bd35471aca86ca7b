/*
 * Prepares content for forwarding: it sends group vCards to a share target and supplies a fixed
 * vCard title plus its description. It also turns any BaseContent into an InfoContent for an
 * in-app post, or into SMS text. The InfoContent conversion switches on the content type and fills
 * images, web-page JSON or attachments, and it adds the title when asked.
 */
package ucux.app.biz;

import android.content.Context;
import android.text.TextUtils;

import com.fenrovio.integration.converter.FastJsonKt;

import java.util.ArrayList;
import java.util.List;

import ucux.app.utils.PBIntentUtl;
import ucux.entity.content.BaseContent;
import ucux.entity.content.ImageContent;
import ucux.entity.content.InfoCmtContent;
import ucux.entity.content.InfoContent;
import ucux.entity.content.MultiWebPageContent;
import ucux.entity.content.SingleWebPageContent;
import ucux.entity.content.VCardContent;
import ucux.entity.content.WebPageContent;
import ucux.entity.relation.contact.Groups;
import ucux.entity.session.pm.PMSessionResult;
import ucux.frame.delegate.ShareConfig;
import ucux.frame.manager.uri.VCardBiz;
import ucux.lib.config.AppConfig;

public class ForwordBiz {
    /**
     * Builds the vCard and passes it, with its own URL, to PBIntentUtl for the chosen share type.
     */
    public static void forwordPMGroupVcard(Context context,
                                         PMSessionResult pmss, ShareConfig.ShareType shareType) {
        VCardContent vcard = VCardBiz.getPMGroupVCard(pmss);
        PBIntentUtl.shareContent(context,vcard, shareType, vcard.getUrl());
    }

    public static void forwordGroupVcard(Context context, Groups group, ShareConfig.ShareType shareType) {
        VCardContent vcard = VCardBiz.getGroupVCard(group);
        PBIntentUtl.shareContent(context,vcard, shareType, vcard.getUrl());
    }

    /**
     * The title does not depend on vc: it is always the app name followed by "明信片".
     */
    public static String getForwordTitle(VCardContent vc) {
        return AppConfig.APP_NAME + "明信片";
    }

    public static String getForwordDesc(VCardContent vc) {
        return vc.getDesc();
    }


    /**
     * 得到智享转发时的InfoContent
     */
    public static InfoContent getUXForwardInfoContent(BaseContent cont,boolean withTitle) {
        // Starts from an empty InfoContent; only the fields relevant to the content type get
        // filled below.
        InfoContent info = new InfoContent();
        switch (cont.getType()) {
            case Info:
                // The input object itself is returned here, so a withTitle call sets the title on
                // the caller's content.
                info = (InfoContent) cont;
                break;
            case InfoCmt:
                InfoCmtContent icc = (InfoCmtContent) cont;
                info.setImageList(icc.getImageList());
                // An empty or null comment text becomes "".
                info.setDesc(TextUtils.isEmpty(icc.getDesc()) ? "" : icc.getDesc());
                break;
            case Image:
                List<ImageContent> ics = new ArrayList<>();
                // A single image is wrapped into a one-element image list.
                ics.add((ImageContent) cont);
                info.setImageList(ics);
                break;
            case MultiWebpage:
                // Converted to a single web page and serialized; the description is copied only
                // when withTitle is set.
                info.setForwordContentJson(FastJsonKt.toJson(((MultiWebPageContent) cont).ToWebPageContent()));
                if(withTitle){
                    MultiWebPageContent mc = (MultiWebPageContent) cont;
                    info.setDesc(mc.getDesc() == null ? "" : mc.getDesc());
                }
                break;
            case SingleWebPage:
                info.setForwordContentJson(FastJsonKt.toJson(((SingleWebPageContent) cont).toWebPageContent()));
                if(withTitle) {
                    SingleWebPageContent sc = (SingleWebPageContent) cont;
                    info.setDesc(sc.getDesc() == null ? "" : sc.getDesc());
                    // With withTitle, a non-empty thumbnail becomes the only entry of a new image
                    // list so the post shows a preview.
                    if(!TextUtils.isEmpty(sc.getThumbImg())){
                        info.setImageList(new ArrayList<ImageContent>());
                        ImageContent ic=new ImageContent();
                        ic.setThumbImg(sc.getThumbImg());
                        info.getImageList().add(ic);
                    }
                }
                break;
            case Webpage:
                // Unlike the other web page cases, the content itself is serialized without
                // conversion.
                info.setForwordContentJson(FastJsonKt.toJson(cont));
                if(withTitle) {
                    WebPageContent wc = (WebPageContent) cont;
                    info.setDesc(wc.getDesc() == null ? "" : wc.getDesc());
                    if(!TextUtils.isEmpty(wc.getThumbImg())){
                        info.setImageList(new ArrayList<ImageContent>());
                        ImageContent ic=new ImageContent();
                        ic.setThumbImg(wc.getThumbImg());
                        info.getImageList().add(ic);
                    }
                }
                break;
            case VCard:
                info.setForwordContentJson(FastJsonKt.toJson(cont));
                break;
            // File and Video share this branch: the content's JSON becomes the single attachment
            // entry.
            case File:
            case Video:
                ArrayList<String> attachs = new ArrayList<>();
                attachs.add(FastJsonKt.toJson(cont));
                info.setAttachList(attachs);
                break;
            default:
                // Any other type carries only its description, with null mapped to "".
                info.setDesc(cont.getDesc() == null ? "" : cont.getDesc());
                break;
        }
        // Applied after every case; a null title becomes "".
        if(withTitle){
            info.setTitle(cont.getTitle() ==null?"":cont.getTitle());
        }
        return info;
    }

    public static BaseContent getUXForwardPMContent(BaseContent cont) {
        // PM forwards use the content unchanged.
        return cont;
    }

    public static String GetUXForwardSMS(BaseContent cont) {
        if (cont instanceof WebPageContent) {
            return cont.getDesc() + " " + ((WebPageContent) cont).getUrl();
        }
        return cont.getDesc();
    }
}
