/*
 * Opens each information page from the profile tab, or from a page that links to it. Each page is
 * checked by the title and URL its web view was given, through title and assertPage. assertPage
 * takes the screen the caller started last. The remote privacy links all carry one query string
 * built from the app name, company and a contact. The share test reads the QR image back out of
 * Glide's request model and decodes it with ZXing, then checks the share intent. It does this
 * twice, once with the backend's configured link and once with the cached login data emptied.
 */
package com.cynemex.ai38_v2.ui;

import static com.cynemex.ai38_v2.Screens.app;
import static com.cynemex.ai38_v2.Screens.launch;
import static com.cynemex.ai38_v2.Screens.next;
import static com.cynemex.ai38_v2.Screens.pause;
import static com.cynemex.ai38_v2.Screens.until;
import static com.cynemex.ai38_v2.ui.FeedbackTest.logIn;
import static com.cynemex.ai38_v2.ui.FeedbackTest.profile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.cynemex.ai38_v2.StandIns;
import com.cynemex.ai38_v2.net.CacheUtils;
import com.cynemex.ai38_v2.net.common.vo.LoginVO;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rlin.chengppt.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.Base64;

import javax.imageio.ImageIO;

/** The agreements, the filing notice, about, how to use and sharing the app. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {
    /**
     * Class-scoped rule shared by every test here; its backend config supplies the download link
     * read in the share test.
     */
    @ClassRule
    public static StandIns standIns = new StandIns();

    /**
     * Every page checked here has its heading in a TextView with id tvTitle; a screen without one
     * fails with a null pointer.
     */
    static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString();
    }

    /**
     * assertPage checks the last URL handed to the WebView shadow, that is, what was requested,
     * not what rendered.
     */
    static void assertPage(Activity from, String title, String url) {
        Activity page = next(from);
        assertEquals(title, title(page));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void privacyPagesByType() throws Exception {
        MainActivity main = launch();
        MineNewFragment mine = profile(main);
        // Appended to each remote link; the contact after qq= is bare for the privacy policy and
        // carries a QQ prefix on the other pages.
        String query = "?n=AI PPT&gs=AI PPT 工作室&qq=";
        mine.viewBinding.privacyEntry.performClick();
        assertPage(main, "用户协议", "file:///android_asset/user_agreement.html");
        // open throws if the asset is missing, so this proves the local agreement file is bundled.
        app().getAssets().open("user_agreement.html").close();
        mine.viewBinding.privacyEntryType2.performClick();
        assertPage(main, "隐私政策", "http://privacy.vendor.example/aitool.html" + query + "10000");
        mine.viewBinding.privacyEntryType3.performClick();
        assertPage(main, "个人信息收集清单", "http://privacy.vendor.example/aitool_personal.html" + query + "QQ10000");
        mine.viewBinding.privacyEntryType1001.performClick();
        assertPage(main, "第三方SDK共享清单", "http://privacy.vendor.example/aitool_other_sdk.html" + query + "QQ10000");

        // With no user, the member entry leads to login; after signing in and the pause for the
        // click guard, the same entry opens the pay screen.
        mine.viewBinding.memberView.performClick();
        logIn(main, "info-user");
        pause();
        mine.viewBinding.memberView.performClick();
        // The member service agreement is linked from the pay screen rather than the profile.
        PayActivity pay = next(main);
        pay.findViewById(R.id.tvClickHyfwxy).performClick();
        assertPage(pay, "会员服务协议", "http://privacy-vip.vendor.example/vip_agreement.html" + query + "QQ10000");
    }

    @Test
    public void filingNumberAndItsLink() {
        MainActivity main = launch();
        profile(main).viewBinding.formulaView.performClick();
        FormulaActivity formula = next(main);
        // The filing number is read from the filing screen's text as shown.
        assertEquals("网信算备000000000000000000000号", formula.viewBinding.recordNumberText.getText().toString());
        formula.viewBinding.recordLink.performClick();
        // The record link opens another web page screen, started from the filing screen, so next
        // reads it from formula.
        assertPage(formula, "app备案", "https://beian.miit.gov.cn");
    }

    @Test
    public void aboutAndHowToUse() {
        MainActivity main = launch();
        profile(main).viewBinding.aboutView.performClick();
        AboutMeActivity about = next(main);
        assertEquals("AI PPT", about.viewBinding.tvAppName.getText().toString());
        assertEquals("版本 1.0", about.viewBinding.tvVersion.getText().toString());
        assertEquals("AI PPT 工作室", about.viewBinding.tvCompany.getText().toString());

        // After the pause, two home screen buttons are tapped in turn; the creation screen they
        // open shows the how-to entry, whose page is titled as checked.
        pause();
        main.viewBinding.c.performClick();
        main.viewBinding.j.performClick();
        CreationMainActivity outline = next(main);
        assertEquals(View.VISIBLE, outline.viewBinding.tvHowToUse.getVisibility());
        outline.viewBinding.tvHowToUse.performClick();
        assertEquals("如何使用", title(next(outline)));
    }

    /** The text of the QR code that the screen's image was loaded from (a PNG data URI). */
    static String qrText(ShareAppActivity share) throws Exception {
        // Glide loads asynchronously, so the drawable is awaited before the request is read.
        until(() -> share.viewBinding.ivQrCode.getDrawable() != null);
        // Glide stores its Request in the view tag under this id; the private model field holds
        // the string Glide was asked to load, read by reflection.
        Request request = (Request) share.viewBinding.ivQrCode.getTag(R.id.glide_custom_view_target_tag);
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        String uri = (String) model.get(request);
        // Everything after the first comma of the data URI is Base64 PNG bytes; with no comma
        // indexOf gives -1, and the whole string would be decoded.
        BufferedImage png = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(uri.substring(uri.indexOf(',') + 1))));
        // Packed ARGB ints in row order, with a stride equal to the width, which is the layout
        // RGBLuminanceSource expects.
        int[] pixels = png.getRGB(0, 0, png.getWidth(), png.getHeight(), null, 0, png.getWidth());
        RGBLuminanceSource source = new RGBLuminanceSource(png.getWidth(), png.getHeight(), pixels);
        // HybridBinarizer thresholds the luminance; decode throws NotFoundException when no code
        // is found, failing the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void shareShowsQrCodeOfConfiguredLinkAndSharesIt() throws Exception {
        // Read before launch, so the expected link is the value the app will be given by the
        // backend.
        String link = standIns.backend.config.get("app_download_url");
        MainActivity main = launch();
        MineNewFragment mine = profile(main);
        mine.viewBinding.shareView.performClick();
        ShareAppActivity share = next(main);
        assertEquals(link, qrText(share));
        share.viewBinding.tvShare.performClick();
        // The share tap starts a chooser, and the actual share intent travels in its EXTRA_INTENT.
        Intent sent = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(link, sent.getStringExtra(Intent.EXTRA_TEXT));

        // Without a configured link the code shows the manifest's link and shares the package.
        CacheUtils.setLoginData(new LoginVO());
        // The cached login data was just replaced by an empty LoginVO, so the next opening of the
        // share screen has no configured link.
        pause();
        mine.viewBinding.shareView.performClick();
        share = next(main);
        assertEquals("https://api.vendor.example/download", qrText(share));
        share.viewBinding.tvShare.performClick();
        sent = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Without the link, the share sends the app package as an APK stream instead of text.
        assertEquals("application/vnd.android.package-archive", sent.getType());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
