package com.quavivik.ocs.player.activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.quavivik.OcsConfig;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.media.OCSPlayerAudioService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * A v4 lesson made here, loaded behind the licence check: OCSPlayerManager.play refuses it (the
 * licence stand-in knows no licence), so the model is given the lesson as play would leave it.
 * Pages: text with links, a picture, element audio, a video and a timer (0-10 s); a choice
 * question (10-20 s); a text area and a video mark (20-30 s); a fill-in question (30-40 s); the
 * summary that v4 adds. index.hjmp3 is a plain WAV behind the header the audio player skips.
 * The host's part: the system binds OCSPlayerAudioService, and the media decoder gives every
 * source the lesson's 40 s. Run by the launcher with -Dbefore=this class.
 */
public class LegacyLesson implements Runnable {

    public static final int LESSON_MS = 40000;
    /** AudioDecPlayer's header before the audio */
    private static final int HEADER = 2112001;

    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<lesson>\n"
            + "  <version>4</version><mediaType>%d</mediaType><classId>41</classId><lessonId>%d</lessonId>\n"
            + "  <lessonName>%s</lessonName><mediaUrl>index.hjmp3</mediaUrl><totalTime>40</totalTime>\n"
            + "  <page id=\"p1\" type=\"0\" number=\"1\" title=\"Hello\" start=\"0\" end=\"10\">\n"
            + "    <background url=\"bg.png\"/>\n"
            + "    <txt id=\"t1\" x=\"40\" y=\"30\" width=\"600\" height=\"60\"><![CDATA[<TEXTFORMAT LEADING=\"2\"><P ALIGN=\"LEFT\">"
            + "<FONT SIZE=\"22\" COLOR=\"#0D47A1\">Hello {user}: a <A HREF=\"event:note||Note||A short note\">note</A>"
            + " and <B>the <A HREF=\"http://127.0.0.1:9/site\">site</A></B></FONT></P></TEXTFORMAT>]]>\n"
            + "      <effect id=\"e1\" type=\"0\" triggerTime=\"1\" value=\"2\"/></txt>\n"
            + "    <pic id=\"i1\" x=\"40\" y=\"120\" width=\"300\" height=\"200\" url=\"pic.png\"/>\n"
            + "    <audio id=\"a1\" x=\"380\" y=\"120\" width=\"40\" height=\"40\" mode=\"TYPE_SHORT\" url=\"word.mp3\"/>\n"
            + "    <video id=\"v1\" x=\"480\" y=\"120\" width=\"400\" height=\"240\" url=\"clip.mp4\"/>\n"
            + "    <timer id=\"c1\" stop=\"5\" countdown=\"2\"/>\n"
            + "  </page>\n"
            + "  <page id=\"p2\" type=\"100\" number=\"2\" title=\"Choice\" start=\"10\" end=\"20\">\n"
            + "    <question id=\"q1\" mode=\"1\" answer=\"2\" solution=\"Hi greets.\">\n"
            + "      <questionTxt>Which one greets?</questionTxt><questionPic url=\"pic.png\"/>\n"
            + "      <questionTxtOption>Bye</questionTxtOption><questionTxtOption>Hi</questionTxtOption>\n"
            + "      <questionSolution>Hi greets.</questionSolution></question>\n"
            + "  </page>\n"
            + "  <page id=\"p3\" type=\"0\" number=\"3\" title=\"Read\" start=\"20\" end=\"30\">\n"
            + "    <textarea id=\"t2\" x=\"40\" y=\"30\" width=\"500\" height=\"200\"><![CDATA[<P ALIGN=\"CENTER\"><FONT SIZE=\"18\">"
            + "I am fine, you are welcome.</FONT></P>]]></textarea>\n"
            + "    <videomark id=\"m1\" x=\"560\" y=\"30\" width=\"380\" height=\"220\" url=\"index.hjmp3\"/>\n"
            + "  </page>\n"
            + "  <page id=\"p4\" type=\"100\" number=\"4\" title=\"Fill in\" start=\"30\" end=\"40\">\n"
            + "    <question id=\"q2\" mode=\"2\" answer=\"am|are/re\">\n"
            + "      <questionTxt>I _ fine, you _ welcome</questionTxt></question>\n"
            + "  </page>\n"
            + "</lesson>\n";

    @Override
    public void run() {
        try {
            // a landscape 1920x1080 device
            RuntimeEnvironment.setQualifiers("w960dp-h540dp-land-xhdpi");
            registerOcs();
            open(item(4101, "Greetings"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** OcsConfig registered and signed in, as OCSHelper.init leaves it. */
    public static void registerOcs() {
        RunTimeManager.instance().registerComponent(OcsConfig.class, OcsConfig.getInstance());
        OcsConfig.getInstance().updateIdentity("10001", "token-10001");
    }

    /** The lesson's folder written under the app's files, and its item. */
    public static OCSItemEntity item(long lessonId, String name) throws IOException {
        return item(lessonId, name, 3);
    }

    /** mediaType 3 (audio) or 5 (a video lesson, played on a surface) */
    public static OCSItemEntity item(long lessonId, String name, int mediaType) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File folder = new File(app.getFilesDir(), "lesson-" + lessonId);
        folder.mkdirs();
        write(new File(folder, "index.xml"), String.format(XML, mediaType, lessonId, name).getBytes(StandardCharsets.UTF_8));
        picture(new File(folder, "bg.png"), Color.rgb(0xE3, 0xF2, 0xFD));
        picture(new File(folder, "pic.png"), Color.rgb(0xFF, 0x8F, 0x00));
        write(new File(folder, "word.mp3"), wav(1));
        write(new File(folder, "clip.mp4"), wav(1));
        byte[] audio = wav(LESSON_MS / 1000);
        byte[] media = new byte[HEADER + audio.length];
        System.arraycopy(audio, 0, media, HEADER, audio.length);
        write(new File(folder, "index.hjmp3"), media);
        return new OCSItemEntity(lessonId, name, 41, "class", folder.getPath(), "10001", "Xiao Ming", "token-10001");
    }

    /** The model holding the lessons (the first one current) and the host ready to play them. */
    public static void open(OCSItemEntity... items) {
        List<OCSItemEntity> list = new ArrayList<>();
        for (OCSItemEntity item : items) {
            list.add(item);
        }
        OCSPlayerModel.getInstance().setItems(list);
        OCSPlayerModel.getInstance().setItemIndex(0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(LESSON_MS, 0));
        Application app = RuntimeEnvironment.getApplication();
        OCSPlayerAudioService service = Robolectric.buildService(OCSPlayerAudioService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OCSPlayerAudioService.class),
                service.onBind(new Intent()));
    }

    /** 8 kHz 8-bit mono silence */
    private static byte[] wav(int seconds) {
        int data = 8000 * seconds;
        byte[] wav = new byte[44 + data];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(data);
        java.util.Arrays.fill(wav, 44, wav.length, (byte) 0x80);
        return wav;
    }

    private static void picture(File file, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void write(File file, byte[] bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
