/*
 * Turns a shared Instagram post, reel, TV or story link into entries in DownloadRepository and
 * reports one integer status to a callback. fetch picks a path by URL substring: post links go to
 * fetchPostPage, which loads the embed page and takes its shortcode_media JSON or, failing that,
 * builds equivalent JSON from the embed image tag. Story links go to fetchStories, which needs a
 * sessionid cookie from the WebView store, resolves the user id and queries GraphQL. Successful
 * parses on both paths end in parsePostJson, which stores photo and video entries and download
 * tasks. Every request is synchronous (execute) on the caller's thread through one shared client.
 */
package media.fetch;

import android.webkit.CookieManager;

import com.google.gson.Gson;
import com.lorbelix.downloader.app.bean.Children;
import com.lorbelix.downloader.app.bean.DownloadTask;
import com.lorbelix.downloader.app.bean.InsPost;
import com.lorbelix.downloader.app.bean.InsStories;
import com.lorbelix.downloader.app.bean.InsUser;
import com.lorbelix.downloader.app.bean.MediaItem;
import com.lorbelix.downloader.app.bean.PostMedia;
import com.lorbelix.downloader.app.bean.PostPhoto;
import com.lorbelix.downloader.app.bean.PostVideo;
import com.lorbelix.downloader.app.bean.Stories;
import com.lorbelix.downloader.app.bean.Story;
import com.lorbelix.downloader.app.bean.Title;
import com.lorbelix.downloader.app.bean.User;
import com.lorbelix.downloader.app.bean.VideoResource;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import repository.DownloadRepository;

import kotlin.jvm.functions.Function1;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class InstagramFetcher {

    /**
     * Single shared instance; the private constructor leaves no other way to get one.
     */
    public static final InstagramFetcher INSTANCE = new InstagramFetcher();

    /**
     * One client for every request here, with a 20-second read timeout.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder().readTimeout(20, TimeUnit.SECONDS).build();

    private InstagramFetcher() {
    }

    /**
     * Fetches the story page, finds the first "user":{"id":"<digits>" fragment and takes its first
     * digit run as the reel id. For example, "user":{"id":"12345" yields 12345 in reel_ids. With
     * no match, group() throws IllegalStateException, which fetch reports as -302.
     */
    private final String buildStoriesUrl(String pageUrl) throws IOException {
        Request request = new Request.Builder().url(pageUrl).build();
        Response resp = client.newCall(request).execute();
        ResponseBody body = resp.body();
        String html;
        byte[] bytes = body == null ? null : body.bytes();
        if (bytes != null) {
            html = new String(bytes, Charsets.UTF_8);
        } else {
            html = null;
        }
        Matcher mid = Pattern.compile("\"user\":\\{\"id\":\"[0-9]+\"").matcher(html);
        mid.find();
        String str = mid.group();
        Matcher mm = Pattern.compile("[0-9]+").matcher(str);
        mm.find();
        return "https://www.instagram.com/graphql/query/?query_hash=de8017ee0a7c9c45ec4260733d81ea31&variables={\"reel_ids\":[\"" + mm.group() + "\"],\"tag_names\":[],\"location_ids\":[],\"highlight_reel_ids\":[],\"precomposed_overlay\":false,\"show_story_viewer_list\":true,\"story_viewer_fetch_count\":50,\"story_viewer_cursor\":\"\"}";
    }

    /**
     * Stores media rows and tasks for one post JSON, then invokes block once: -301 for blank JSON
     * or no media, -304 when no task insert counted, otherwise 200.
     */
    private final void parsePostJson(String json, Function1<? super Integer, Unit> block) {
        int n = 0;
        if (StringsKt.isBlank(json)) {
            block.invoke(-301);
            return;
        }
        Gson g = new Gson();
        InsPost content = g.fromJson(json, InsPost.class);
        if (content.getMedia() == null) {
            block.invoke(-301);
            return;
        }
        String title;
        PostMedia media = content.getMedia();
        Title caption = media.getTitle();
        // The title is the text of the first caption detail, or "" when there is none.
        List<Title.Detail> details = caption == null ? null : caption.getDetails();
        if (details == null || details.isEmpty()) {
            title = "";
        } else {
            Title.Detail detail = details.get(0);
            title = detail.getNode().getText();
        }
        String ownerHeader = media.getOwner().getHeader();
        String ownerName = media.getOwner().getName();
        Children children = media.getChildren();
        List<Children.Child> childList = children == null ? null : children.getList();
        boolean hasPhoto = false;
        boolean hasVideo = false;
        // A non-empty child list means a carousel; otherwise the post itself is the single media
        // item.
        if (!(childList == null || childList.isEmpty())) {
            // This first pass only sets flags, so a carousel yields at most one video task and one
            // photo task whatever its size.
            for (Children.Child child : childList) {
                if (child.getInfo().is_video()) {
                    hasVideo = true;
                }
                if (!child.getInfo().is_video()) {
                    hasPhoto = true;
                }
            }
            // One photo or video entry per child, named post code, underscore, child code, e.g.
            // ABC_XYZ.mp4, all linked back to the post code.
            for (Children.Child child : childList) {
                Children.Child.ChildInfo info = child.getInfo();
                String id = info.getCode();
                String urlMedia = info.getDisplay_url();
                String videoUrl = info.getVideo_url();
                if (info.is_video()) {
                    String fileName = media.getCode() + "_" + info.getCode() + ".mp4";
                    PostVideo postVideo = new PostVideo(id, videoUrl, media.getCode(), fileName, false, media.getDisplay_url(), "");
                    DownloadRepository.INSTANCE.insertVideo(postVideo);
                } else {
                    String fileName = media.getCode() + "_" + info.getCode() + ".jpg";
                    PostPhoto photo = new PostPhoto(id, fileName, urlMedia, false, media.getCode(), "");
                    DownloadRepository.INSTANCE.insertPhoto(photo);
                }
            }
            // A mixed carousel gets two tasks sharing the post code, the third argument true for
            // the video task and false for the photo task.
            if (hasVideo) {
                DownloadTask task = new DownloadTask(0, media.getDisplay_url(), true, media.getCode(), 0f, false, ownerHeader, ownerName, title, System.currentTimeMillis());
                n += DownloadRepository.INSTANCE.insertTask(task);
            }
            if (hasPhoto) {
                DownloadTask task = new DownloadTask(0, media.getDisplay_url(), false, media.getCode(), 0f, false, ownerHeader, ownerName, title, System.currentTimeMillis());
                n += DownloadRepository.INSTANCE.insertTask(task);
            }
        } else {
            // A single item reuses the post code for both parts of its name, e.g. ABC_ABC.jpg.
            if (media.is_video()) {
                String fileName = media.getCode() + "_" + media.getCode() + ".mp4";
                PostVideo postVideo = new PostVideo(media.getCode(), media.getVideo_url(), media.getCode(), fileName, false, media.getDisplay_url(), "");
                DownloadRepository.INSTANCE.insertVideo(postVideo);

                DownloadTask task = new DownloadTask(0, media.getDisplay_url(), true, media.getCode(), 0f, false, ownerHeader, ownerName, title, System.currentTimeMillis());
                n += DownloadRepository.INSTANCE.insertTask(task);
            } else {
                String fileName = media.getCode() + "_" + media.getCode() + ".jpg";

                PostPhoto photo = new PostPhoto(media.getCode(), fileName, media.getDisplay_url(), false, media.getCode(), "");
                DownloadRepository.INSTANCE.insertPhoto(photo);

                DownloadTask task = new DownloadTask(0, media.getDisplay_url(), false, media.getCode(), 0f, false, ownerHeader, ownerName, title, System.currentTimeMillis());
                n += DownloadRepository.INSTANCE.insertTask(task);
            }
        }
        // n adds up what insertTask returns, so 0 from every insert reports -304 even though the
        // photo or video entries were already inserted.
        block.invoke(n == 0 ? -304 : 200);
    }

    private final void fetchPostPage(String url, Function1<? super Integer, Unit> block) throws IOException {
        //示例 https://www.instagram.com/p/xxxxxx/?utm_source=ig_web_button_share_sheet
        List<String> parts = StringsKt.split(url, new String[]{"/?"}, false, 0);
        String code = CollectionsKt.last(StringsKt.split(StringsKt.trimEnd(parts.get(0), '/'), new String[]{"/"}, false, 0));
        String postUrl = "https://www.instagram.com/p/" + code + "/embed";
        Request request = new Request.Builder().url(postUrl).build();
        Response resp = client.newCall(request).execute();
        // The response is closed here because its body is never read on this path.
        if (resp.code() != 200) {
            resp.close();
            block.invoke(-305);
            return;
        }
        ResponseBody body = resp.body();
        String html = null;
        byte[] bytes = body == null ? null : body.bytes();
        if (bytes != null) {
            html = new String(bytes, Charsets.UTF_8);
        }
        if (html == null || StringsKt.isBlank(html)) {
            block.invoke(-301);
            return;
        }
        // Full shortcode_media JSON is preferred; the image-tag fallback only yields a single
        // photo.
        String json = extractShortcodeMedia(html);
        if (!StringsKt.isBlank(json)) {
            parsePostJson(json, block);
            return;
        }
        String content = buildEmbedJson(html, code);
        parsePostJson(content, block);
    }

    /**
     * The greedy pattern spans from the first {"shortcode_media" to the last }} in the page; no
     * match returns "", which the caller checks with isBlank.
     */
    private final String extractShortcodeMedia(String html) {
        Matcher m = Pattern.compile("\\{\"shortcode_media\".*\\}\\}").matcher(html);
        return m.find() ? m.group() : "";
    }

    /**
     * Builds a minimal InsPost JSON from the first EmbeddedMediaImage tag, or returns "" so that
     * parsePostJson reports -301.
     */
    private final String buildEmbedJson(String html, String code) {

        Matcher matcher = Pattern.compile("<img class=\"EmbeddedMediaImage\".*/>?").matcher(html);

        if (matcher.find()) {
            String imgTag = matcher.group();
            // Takes the text from the first "http" up to the next quote. &amp; is unescaped and
            // the trailing quote dropped.
            Matcher m = Pattern.compile("http.*?\"").matcher(imgTag);
            if (m.find()) {
                String url = m.group();
                url = StringsKt.replace(url, "&amp;", "&", false);
                url = url.substring(0, url.length() - 1);
                // The owner name is the text after the first '@' up to the next quote: @name"
                // becomes name. Without a match the shortcode stands in as the name.
                Matcher nameMatcher = Pattern.compile("@.*?\"").matcher(imgTag);
                String username = code;
                if (nameMatcher.find()) {
                    username = nameMatcher.group();
                    username = username.substring(1, username.length() - 1);
                }

                // The avatar comes from a stored user of that name, else stays "".
                User user = DownloadRepository.INSTANCE.findUser(username);
                String header = "";
                if (user != null && user.getHeader() != null) {
                    header = user.getHeader();
                }

                InsUser owner = new InsUser(header, username);
                // The video flag is false and there are no children, so parsePostJson takes its
                // single-photo branch.
                PostMedia media = new PostMedia(code, url, "", false, code, null, owner, null);
                Gson g = new Gson();
                return g.toJson(new InsPost(media));
            }
        }
        return "";
    }

    /**
     * Uses only the first reel and its first item, and re-serialises it as a single-media post so
     * that parsePostJson stores it.
     */
    private final void parseStoriesJson(String json, Function1<? super Integer, Unit> block) {
        Gson g = new Gson();

        InsStories stories = g.fromJson(json, InsStories.class);
        Stories content = stories.getContent();
        List<Story> reels = content == null ? null : content.getMedias();
        if (reels == null || reels.isEmpty()) {
            block.invoke(-301);
            return;
        }
        Story media = reels.get(0);
        if (media.getItems() == null || media.getItems().isEmpty()) {
            block.invoke(-301);
            return;
        }
        MediaItem item = media.getItems().get(0);

        //视频取最后一个视频资源
        String postjson;
        // An item flagged as video but with no video resources falls through to the photo branch
        // and keeps only its display image.
        if (item.is_video() && !(item.getVideos() == null || item.getVideos().isEmpty())) {
            VideoResource resource = CollectionsKt.last(item.getVideos());
            // The story id fills both code slots, so files are named like id_id.mp4.
            PostMedia postMedia = new PostMedia(media.getId(), item.getDisplay_url(), resource.getSrc(), true, media.getId(), null, media.getOwner(), null);
            postjson = g.toJson(new InsPost(postMedia));
        } else {
            PostMedia postMedia = new PostMedia(media.getId(), item.getDisplay_url(), "", false, media.getId(), null, media.getOwner(), null);
            postjson = g.toJson(new InsPost(postMedia));
        }
        parsePostJson(postjson, block);
    }

    /**
     * Reports -303 without a sessionid cookie, -306 for a blank query URL, -305 for a non-200
     * reply, -301 for an empty body and -303 again when the reply is an HTML page.
     */
    private final void fetchStories(String url, Function1<? super Integer, Unit> block) throws IOException {
        String cookie = CookieManager.getInstance().getCookie("https://www.instagram.com");
        if (cookie == null || StringsKt.isBlank(cookie) || !StringsKt.contains(cookie, "sessionid=", false)) {
            //获取页面无应该是未登录 https://www.instagram.com/stories/xxxx/
            block.invoke(-303);
            return;
        }
        // Drops the query string: .../stories/name/123?x becomes .../stories/name/123.
        url = StringsKt.split(url, new String[]{"?"}, false, 0).get(0);
        //请求并解析存储集合
        String queryUrl = buildStoriesUrl(url);
        if (StringsKt.isBlank(queryUrl)) {
            block.invoke(-306);
            return;
        }
        // Each header is removed before being hasPhoto, so the request carries exactly these values.
        // The cookie is read from the WebView store and is sent empty when there is none.
        Request request = new Request.Builder().url(queryUrl)
                .removeHeader("User-Agent").removeHeader("X-IG-App-ID").removeHeader("Requested").removeHeader("Cookie")
                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/56.0.2924.87 Safari/537.36")
                .addHeader("Cookie", CookieManager.getInstance().getCookie("https://www.instagram.com") == null ? "" : CookieManager.getInstance().getCookie("https://www.instagram.com"))
                .addHeader("X-Requested-With", "XMLHttpRequest")
                .addHeader("X-IG-App-ID", "YOUR_IG_APP_ID")
                .build();

        Response resp = client.newCall(request).execute();
        // The response is closed here because its body is never read on this path.
        if (resp.code() != 200) {
            resp.close();
            block.invoke(-305);
            return;
        }
        ResponseBody body = resp.body();
        String json = null;
        byte[] bytes = body == null ? null : body.bytes();
        if (bytes != null) {
            json = new String(bytes, Charsets.UTF_8);
        }
        if (json == null || StringsKt.isBlank(json)) {
            block.invoke(-301);
            return;
        }
        // A body containing </html> is a page rather than JSON and is reported like a missing
        // login.
        if (!StringsKt.contains(json, "</html>", false)) {
            parseStoriesJson(json, block);
        } else {
            block.invoke(-303);
        }
    }

    /**
     * Entry point. Each outcome reaches block as a single code: -300 for an unsupported link,
     * otherwise whatever the chosen path reports.
     */
    public final void fetch(String url, Function1<? super Integer, Unit> block) {
        try {
            // The true argument makes each substring test ignore case, so INSTAGRAM.COM/P/ also
            // matches.
            if (StringsKt.contains(url, "instagram.com/stories/", true)) {
                fetchStories(url, block);
            } else if (StringsKt.contains(url, "instagram.com/p/", true) || StringsKt.contains(url, "instagram.com/reel/", true) || StringsKt.contains(url, "instagram.com/tv/", true)) {
                fetchPostPage(url, block);
            } else {
                block.invoke(-300);
            }
        } catch (Exception e) {
            // Exceptions are classed by package name: java.net ones, such as
            // SocketTimeoutException or UnknownHostException, give -307 and the rest give -302.
            String name = e.getClass().getName();
            block.invoke(StringsKt.contains(name, "java.net", false) ? -307 : -302);
        }
    }
}
