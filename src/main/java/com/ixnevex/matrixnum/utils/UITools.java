package com.ixnevex.matrixnum.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.matrixnum.bean.VideoInfo;
import com.ixnevex.matrixnum.config.ServerConfig;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.tools.TMStatusBarUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The matrix module's view helpers. The ones the TV module already has are handed to
 * com.ixnevex.tvlive2.UITools.
 */
public class UITools {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final List<String> VIDEO_SUFFIXES = Arrays.asList(".mp4", ".3gp", ".mov");

    public static void toastShowLong(Context context, String mes) {
        com.ixnevex.tvlive2.UITools.toastShowLong(context, mes);
    }

    public static int dip2px(Context context, float dpValue) {
        return com.ixnevex.tvlive2.UITools.dip2px(context, dpValue);
    }

    public static void initTitleBar(Activity activity, View barView) {
        com.ixnevex.tvlive2.UITools.initTitleBar(activity, barView);
    }

    /**
     * Like initTitleBar(Activity, View), but the bar takes the given colour instead of the theme's.
     */
    public static void initTitleBar(Activity activity, View barView, int color) {
        //设置沉浸模式
        TMStatusBarUtil.translucentStatusBar(activity, true);
        int statusHeight = (int) com.ixnevex.tvlive2.UITools.getStatusBarHeight(activity);
        barView.setPadding(0, statusHeight, 0, 0);
        barView.setBackgroundColor(color);
    }

    public static void setTitleColor(TextView titleView) {
        com.ixnevex.tvlive2.UITools.setTitleColor(titleView);
    }

    public static void setImageColor(ImageView imageView) {
        com.ixnevex.tvlive2.UITools.setImageColor(imageView);
    }

    /**
     * The logged-in user, or null after opening the login screen.
     */
    public static TMUser toLogin(Context context) {
        return com.ixnevex.tvlive2.UITools.toLogin(context);
    }

    public static int getWindowWidth(Context context) {
        return com.ixnevex.tvlive2.UITools.getWindowWidth(context);
    }

    /**
     * A post's text led by its topic, "#topic# content", with the "#topic#" part in the theme
     * colour. The callers make the whole text tappable (it opens the topic), so no span is
     * clickable by itself.
     */
    public static CharSequence getSpannableString(Context context, String content, String topicName) {
        String topic = "#" + topicName + "# ";
        SpannableString spannable = new SpannableString(topic + (content == null ? "" : content));
        spannable.setSpan(new ForegroundColorSpan(ServerConfig.getThemeColor(context)),
                0, topic.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Counts as shown under a profile: below 10000 as they are, then in 万 (10^4) and 亿 (10^8)
     * with one decimal cut off, not rounded, and dropped when 0: 12345 → "1.2万", 10000 → "1万",
     * 99999 → "9.9万", 150000000 → "1.5亿".
     */
    public static String int2String(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        if (count < 100000000) {
            return tenths(count / 1000) + "万";
        }
        return tenths(count / 10000000) + "亿";
    }

    private static String tenths(int tenths) {
        return tenths % 10 == 0 ? String.valueOf(tenths / 10) : (tenths / 10) + "." + (tenths % 10);
    }

    public static void closeKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Whether a touch (in window coordinates, as an Activity's dispatchTouchEvent gets it) falls
     * outside the given input field, so its keyboard should close. False when v is no EditText.
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (!(v instanceof EditText)) {
            return false;
        }
        int[] location = {0, 0};
        v.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        float x = event.getX();
        float y = event.getY();
        return !(x > left && x < left + v.getWidth() && y > top && y < top + v.getHeight());
    }

    /**
     * A local video's frame (the one at 0 s) and its size, width and height swapped when the video
     * is stored rotated by 90 or 270 degrees. kind is a MediaStore.Images.Thumbnails kind:
     * FULL_SCREEN_KIND keeps the whole frame, MINI_KIND shrinks it to at most 512 px, MICRO_KIND
     * crops it to 96x96. An unreadable file gives a null bitmap and empty sizes.
     */
    public static VideoInfo getVideoThumbnail(String path, int kind) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        String width = "";
        String height = "";
        try {
            retriever.setDataSource(path);
            bitmap = retriever.getFrameAtTime(0);
            String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if ("90".equals(rotation) || "270".equals(rotation)) {
                width = h == null ? "" : h;
                height = w == null ? "" : w;
            } else {
                width = w == null ? "" : w;
                height = h == null ? "" : h;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            if (kind == MediaStore.Images.Thumbnails.MICRO_KIND) {
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            } else if (kind == MediaStore.Images.Thumbnails.MINI_KIND) {
                int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
                if (max > 512) {
                    float scale = 512f / max;
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                            Math.round(bitmap.getHeight() * scale), true);
                }
            }
            if (TextUtils.isEmpty(width) || TextUtils.isEmpty(height)) {
                width = String.valueOf(bitmap.getWidth());
                height = String.valueOf(bitmap.getHeight());
            }
        }
        return new VideoInfo(bitmap, width, height);
    }

    /**
     * Saves the bitmap as a JPEG named name_<time>.jpg in the app's pictures folder (its files
     * folder when there is no external storage) and returns the file's path; "" when there is no
     * bitmap or it cannot be written. The time keeps an older picture of the same name from being
     * shown out of an image cache.
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap, String name) {
        if (bitmap == null) {
            return "";
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        File file = new File(dir, name + "_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return file.getAbsolutePath();
    }

    /**
     * Applies the configured line spacing (ServerConfig.textViewLineSpance) to a list title.
     */
    public static void setTextSpance(TextView textView) {
        textView.setLineSpacing(0, ServerConfig.textViewLineSpance);
    }

    /**
     * Keeps blanks out of the field: whitespace typed or pasted is dropped. Filters already on
     * the field (e.g. a maximum length) stay.
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter noSpace = (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                if (Character.isWhitespace(source.charAt(i))) {
                    if (kept == null) {
                        kept = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (kept != null) {
                    kept.append(source.charAt(i));
                }
            }
            return kept == null ? null : kept.toString();
        };
        // First, so that a length filter counts only what is kept.
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        filters[0] = noSpace;
        System.arraycopy(old, 0, filters, 1, old.length);
        editText.setFilters(filters);
    }

    /**
     * A password's format: at least one letter, one digit and one special character (printable
     * ASCII that is neither), and nothing else (no blanks, no non-ASCII).
     */
    public static boolean isLetterDigitSpecil(String str) {
        if (str == null) {
            return false;
        }
        boolean letter = false;
        boolean digit = false;
        boolean special = false;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                letter = true;
            } else if (c >= '0' && c <= '9') {
                digit = true;
            } else if (c > ' ' && c <= '~') {
                special = true;
            } else {
                return false;
            }
        }
        return letter && digit && special;
    }

    /**
     * The newest (last modified) video file (.mp4, .3gp, .mov) directly in dir, or "" when there
     * is none.
     */
    public static String getNewsShort(String dir) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return "";
        }
        File newest = null;
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            int dot = name.lastIndexOf('.');
            if (file.isFile() && dot >= 0 && VIDEO_SUFFIXES.contains(name.substring(dot))
                    && (newest == null || file.lastModified() > newest.lastModified())) {
                newest = file;
            }
        }
        return newest == null ? "" : newest.getAbsolutePath();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * The app's name as the launcher shows it.
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
