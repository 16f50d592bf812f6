package com.talsavia.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import adserver.AdServer;
import org.junit.Test;

public class BannerAdTest extends AdKitTest {

    @Test
    public void bannerInALayoutLoadsAndShowsAnAd() throws Exception {
        BannerAd banner = bannerInLayout("demo");

        // The first load comes from attaching the banner; the 320 by 50 size is the adWidth and
        // adHeight in the demo reply.
        assertEquals(1, server.requests.get());
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof WebView);
        assertEquals(320, banner.getCurrentAdWidth());
        assertEquals(50, banner.getCurrentAdHeight());

        // An ad in Arabic, longer than one read, arrives whole.
        WebView arabic = (WebView) bannerInLayout("demo-arabic").getChildAt(0);
        String html = shadowOf(arabic).getLastLoadDataWithBaseURL().data;
        // This html is far over 8192 bytes in UTF-8, so this check fails unless the reply is read
        // across several reads and decoded whole.
        assertTrue(html.contains("إعلان بسيط ".repeat(1000)));
    }

    @Test
    public void bannerRefreshesAfterItsIntervalUntilStopped() throws Exception {
        BannerAd banner = bannerInLayout("demo");
        View first = banner.getChildAt(0);

        // The layout sets update_interval to 30: after 29 there is still one request, and the 30th
        // brings the second.
        idle(29);
        assertEquals(1, server.requests.get());
        idle(1);
        assertEquals(2, server.requests.get());
        assertEquals(1, banner.getChildCount());
        // A refresh replaces the WebView rather than adding a second one.
        assertNotSame(first, banner.getChildAt(0));

        // The new interval counts from here, so 5 more bring the third request.
        banner.setAdUpdateInterval(5);
        idle(5);
        assertEquals(3, server.requests.get());

        // 60 after stopping covers two old intervals and twelve new ones, yet no request follows.
        banner.stopAutoLoad();
        idle(60);
        assertEquals(3, server.requests.get());
    }

    @Test
    public void failedLoadsAreTriedAgainAfterTheInterval() throws Exception {
        BannerAd unknown = bannerInLayout("no-such-zone");
        // The server answers an unknown zone with an error, so no view is added and the width
        // stays at -1.
        assertEquals(0, unknown.getChildCount());
        assertEquals(-1, unknown.getCurrentAdWidth());
        idle(30);
        // 2 is the first load plus one retry; stopping this banner keeps it out of later counts.
        assertEquals(2, server.requests.get());
        unknown.stopAutoLoad();
        // A reply with no html to show fails the same way.
        BannerAd textOnly = bannerInLayout("demo-text");
        assertEquals(0, textOnly.getChildCount());
        idle(30);
        // 4 is the earlier 2 plus this banner's first load and its retry.
        assertEquals(4, server.requests.get());
        textOnly.stopAutoLoad();

        BannerAd banner = bannerInLayout("demo");
        View first = banner.getChildAt(0);
        // The refresh in the next 30 fails with no server listening; the new server counts from
        // zero, so 1 request and a new view show that auto load outlived the failure.
        server.stop();
        idle(30);
        server = AdServer.start();
        idle(30);
        assertEquals(1, server.requests.get());
        assertNotSame(first, banner.getChildAt(0));
    }

    @Test
    public void clickStopsAutoLoadAndOpensTheLink() throws Exception {
        WebView ad = (WebView) bannerInLayout("demo").getChildAt(0);
        WebViewClient client = shadowOf(ad).getWebViewClient();
        String link = "https://push.adserver.example/landing";
        // An https link returns false, so the WebView loads it itself; when that page finishes,
        // the ad activity must show this same WebView.
        assertFalse(client.shouldOverrideUrlLoading(ad, link));
        client.onPageFinished(ad, link);
        assertSame(ad, adViewIn(startedAdActivity(activity)));

        WebView store = (WebView) bannerInLayout("demo").getChildAt(0);
        // A market link is taken (true) and sent out as an ACTION_VIEW intent with that link as
        // its data.
        assertTrue(shadowOf(store).getWebViewClient().shouldOverrideUrlLoading(store, "market://details?id=demo"));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("market://details?id=demo", outside.getDataString());

        // Both banners were loaded here and both were clicked; no request in 60 shows that each
        // click stopped auto load.
        idle(60);
        assertEquals(2, server.requests.get());

        // With no app for store links, the click is still taken.
        shadowOf(activity.getApplication()).checkActivities(true);
        WebView noStore = (WebView) bannerInLayout("demo").getChildAt(0);
        assertTrue(shadowOf(noStore).getWebViewClient().shouldOverrideUrlLoading(noStore, "market://details?id=demo"));
    }

    /** A banner in a layout, compiled by aapt as an app's res/layout file is, added to the activity. */
    private BannerAd bannerInLayout(String zone) throws Exception {
        // The directory target must already exist in the working directory, or createTempDirectory
        // throws.
        Path dir = Files.createTempDirectory(Path.of("target"), "layout");
        Files.createDirectories(dir.resolve("res/layout"));
        Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest package=\"demo\"/>");
        Files.writeString(dir.resolve("res/layout/banner.xml"),
                "<com.talsavia.ads.BannerAd zone=\"" + zone + "\" update_interval=\"30\"/>");
        // aapt must be on the PATH; a nonzero exit fails the test.
        Process aapt = new ProcessBuilder("aapt", "package", "-M", "AndroidManifest.xml", "-S", "res", "-F", "layout.apk")
                .directory(dir.toFile()).inheritIO().start();
        assertEquals(0, aapt.waitFor());
        byte[] xml;
        try (ZipFile apk = new ZipFile(dir.resolve("layout.apk").toFile())) {
            xml = apk.getInputStream(apk.getEntry("res/layout/banner.xml")).readAllBytes();
        }
        // XmlBlock and newParser are reached by reflection so the inflater reads the zone and
        // update_interval attributes from binary XML.
        Constructor<?> block = Class.forName("android.content.res.XmlBlock").getDeclaredConstructor(byte[].class);
        block.setAccessible(true);
        Object compiled = block.newInstance((Object) xml);
        Method newParser = compiled.getClass().getDeclaredMethod("newParser");
        newParser.setAccessible(true);
        // With a null root the banner is returned unattached; addContentView attaches it with
        // width -1 (match_parent) and height -2 (wrap_content).
        BannerAd banner = (BannerAd) LayoutInflater.from(activity).inflate((XmlResourceParser) newParser.invoke(compiled), null);
        activity.addContentView(banner, new ViewGroup.LayoutParams(-1, -2));
        // Callers assert the first request right after this returns, so the load started by
        // attaching must be run here.
        idle(0);
        return banner;
    }
}
