package host;

import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The device stand-in's browser, a shadow of every WebView (robolectric.properties registers it): a page the app gives
 * a WebView (loadUrl: GET, postUrl: POST of the bytes it passes as a form, reload: the same request again) is fetched
 * from its server as a browser would, and the page's text (tags stripped) is drawn on the WebView's area. Device lists
 * that text and taps the page's buttons and links by their text: a button whose onclick calls
 * appnative.method('arg', ...) calls that @JavascriptInterface method of the object the screen registered as
 * "appnative"; a link loads its href in the same WebView; a form's other buttons send the form to its action. No
 * script runs.
 */
@Implements(WebView.class)
public class Browser extends ShadowWebView {
    private static final Pattern CONTROL = Pattern.compile("<(button|a)\\b([^>]*)>(.*?)</\\1>",
            Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    private static final Pattern BRIDGE = Pattern.compile("appnative\\.(\\w+)\\((.*)\\)", Pattern.DOTALL);
    private static final Pattern ARGUMENT = Pattern.compile("'((?:[^'\\\\]|\\\\.)*)'");

    @RealObject
    private WebView web;
    private String method, url, html = "", text = "";
    private byte[] form;

    @Implementation
    protected void loadUrl(String url) {
        super.loadUrl(url);
        if (url.startsWith("http")) open("GET", url, null);
    }

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        open("POST", url, postData);
    }

    @Implementation
    protected void reload() {
        super.reload();
        if (url != null) open(method, url, form);
    }

    /** The text of the page shown, its lines joined by line breaks; empty before a page is loaded. */
    public String text() {
        return text;
    }

    /** Takes the room its layout gives it, as a browser's view does. */
    @Implementation
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ReflectionHelpers.callInstanceMethod(View.class, web, "setMeasuredDimension",
                ClassParameter.from(int.class, View.getDefaultSize(0, widthMeasureSpec)),
                ClassParameter.from(int.class, View.getDefaultSize(0, heightMeasureSpec)));
    }

    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return Shadow.directlyOn(web, View.class, "setFrame", ClassParameter.from(int.class, left),
                ClassParameter.from(int.class, top), ClassParameter.from(int.class, right),
                ClassParameter.from(int.class, bottom));
    }

    @Implementation
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        float density = web.getResources().getDisplayMetrics().density;
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(14 * density);
        int margin = Math.round(8 * density);
        StaticLayout layout = new StaticLayout(text, paint, Math.max(web.getWidth() - 2 * margin, 1),
                Layout.Alignment.ALIGN_NORMAL, 1.2f, 0, false);
        canvas.save();
        canvas.translate(margin, margin);
        layout.draw(canvas);
        canvas.restore();
    }

    /** Fetches the page and shows it; an unreachable server shows the error, as a browser's error page does. */
    private void open(String method, String url, byte[] form) {
        this.method = method;
        this.url = url;
        this.form = form;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form);
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                if (in != null) in.transferTo(body);
            }
            html = body.toString("UTF-8");
        } catch (Exception e) {
            html = "<p>网页无法打开</p><p>" + e + "</p>";
        }
        text = String.join("\n", lines(html));
        web.setWillNotDraw(false);
        web.invalidate();
        System.out.println("[browser] " + method + " " + url);
    }

    /** The page's text: block ends become line breaks, cells are spaced, scripts and the head are left out. */
    private static List<String> lines(String html) {
        String s = html.replaceAll("(?is)<(head|script|style)\\b.*?</\\1>", "")
                .replaceAll("(?i)<br\\s*/?>|</(p|h\\d|tr|li|div|table|ul|button|a|form)>", "\n")
                .replaceAll("(?i)</t[dh]>", " ")
                .replaceAll("<[^>]*>", "");
        List<String> lines = new ArrayList<>();
        for (String line : unescape(s).split("\n")) {
            line = line.replaceAll("\\s+", " ").trim();
            if (!line.isEmpty()) lines.add(line);
        }
        return lines;
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&nbsp;", " ").replace("&amp;", "&");
    }

    /** Taps the page's button or link showing this text; false when the page has none. */
    public boolean tap(String label) throws Exception {
        Matcher m = CONTROL.matcher(html);
        while (m.find()) {
            if (!String.join(" ", lines(m.group(3))).equals(label)) continue;
            String onclick = attribute(m.group(2), "onclick"), href = attribute(m.group(2), "href");
            Matcher call = onclick == null ? null : BRIDGE.matcher(onclick);
            if (call != null && call.matches()) {
                callBridge(call.group(1), call.group(2));
            } else if (href != null) {
                web.loadUrl(new URL(new URL(url), href).toString());
            } else {
                String lower = html.toLowerCase();
                int start = lower.lastIndexOf("<form", m.start());
                if (start < 0 || lower.lastIndexOf("</form>", m.start()) > start) return false;
                String head = html.substring(start, html.indexOf('>', start));
                String action = attribute(head, "action");
                String send = attribute(head, "method");
                URL to = new URL(new URL(url), action == null ? url : action);
                if ("post".equalsIgnoreCase(send)) open("POST", to.toString(), new byte[0]);
                else web.loadUrl(to.toString());
            }
            return true;
        }
        return false;
    }

    /** Calls the bridge method with the page's string arguments, as the page's script would. */
    private void callBridge(String name, String arguments) throws Exception {
        List<String> args = new ArrayList<>();
        Matcher a = ARGUMENT.matcher(arguments);
        while (a.find()) args.add(a.group(1).replaceAll("\\\\(.)", "$1"));
        Object bridge = getJavascriptInterface("appnative");
        for (Method method : bridge.getClass().getMethods())
            if (method.getName().equals(name) && method.getParameterCount() == args.size()
                    && method.isAnnotationPresent(JavascriptInterface.class)) {
                method.invoke(bridge, args.toArray());
                return;
            }
        throw new IllegalStateException("the page calls appnative." + name + ", which the app has not registered");
    }

    private static String attribute(String tag, String name) {
        Matcher m = Pattern.compile("\\b" + name + "\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(tag);
        return m.find() ? unescape(m.group(1)) : null;
    }
}
