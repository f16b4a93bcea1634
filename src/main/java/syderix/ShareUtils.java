/*
 * Builds a web-link share card with a title, description and thumbnail, and opens the Umeng share
 * board limited to WeChat chat and WeChat Moments. The overloads differ only in where the
 * thumbnail comes from (drawable resource id, String or File) and in whether a UMShareListener is
 * attached. The String and File versions also replace an empty description.
 */
package syderix;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

public class ShareUtils {
    private static final String TAG = "ShareUtils";

    /**
     * No listener is attached here, so the caller learns nothing about the share's outcome; the
     * description is passed through as given, even when empty or null.
     */
    public static void shareDefault(final Activity context, String title, String centent, String shareUrl, int drawableId) {
        UMImage image = new UMImage(context, drawableId);
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);
        web.setThumb(image);
        web.setDescription(centent);
        // The board offers only these two WeChat targets, and open() shows it so the user picks
        // one.
        new ShareAction(context).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web).open();
    }

    public static void shareOther(final Activity context, String title, String centent, String shareUrl, int drawableId, UMShareListener umShareListener) {
        UMImage image = new UMImage(context, drawableId);
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);
        web.setThumb(image);
        web.setDescription(centent);
        new ShareAction(context).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web).setCallback(umShareListener).open();
    }

    /**
     * The thumbnail is built from the shareUrlHead string rather than from a drawable resource.
     */
    public static void shareOther(final Activity context, String title, String centent, String shareUrl, String shareUrlHead, UMShareListener umShareListener) {
        UMImage image = new UMImage(context, shareUrlHead);
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);
        web.setThumb(image);
        // TextUtils.isEmpty is true for both null and "", so in either case the description
        // becomes a single space.
        if (!TextUtils.isEmpty(centent)) {
            web.setDescription(centent);
        } else {
            web.setDescription(" ");
        }
        new ShareAction(context).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web).setCallback(umShareListener).open();
    }

    /**
     * Same steps as the String overload, except that the thumbnail comes from a local File.
     */
    public static void shareOther(final Activity context, String title, String centent, String shareUrl, File shareUrlHead, UMShareListener umShareListener) {
        UMImage image = new UMImage(context, shareUrlHead);
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(title);
        web.setThumb(image);
        if (!TextUtils.isEmpty(centent)) {
            web.setDescription(centent);
        } else {
            web.setDescription(" ");
        }
        new ShareAction(context).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web).setCallback(umShareListener).open();
    }
}
