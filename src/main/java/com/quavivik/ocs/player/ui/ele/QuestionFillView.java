/*
 * Builds a fill-in-the-blank question view from a QuestionElementInfo. The expected answer is
 * split on '|' into one FillBlankItem per blank, and the title, picture, audio and solution come
 * from the item map. The constructor runs initViews before restoreAnswer, so blanks exist before a
 * saved answer is written back into them. Submitting joins the inputs with '|', checks each
 * against the expected segment, records the score, correct count and joined answer in
 * PlayProgress, and shows the expected answers with the solution. An ACTION_UP that hits no leaf
 * child sends command 1000 through the CommandListener.
 */
package com.quavivik.ocs.player.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.activity.OCSPlayerImageActivity;
import com.quavivik.ocs.player.djinni.AudioElementInfo;
import com.quavivik.ocs.player.djinni.AudioType;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;
import com.quavivik.ocs.player.djinni.QuestionItemElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.ui.OcsUiCallback;
import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.progress.PlayProgress;
import com.quavivik.ocs.player.util.BitmapUtils;
import com.quavivik.ocs.player.util.ScreenAdapter;
import com.quavivik.ocs.player.util.StringUtils;
import com.quavivik.ocs.player.util.TextMatchUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class QuestionFillView extends RelativeLayout {
    private ImageView imageView = null;
    /**
     * Decoded local picture; showImage recycles the previous one before decoding another.
     */
    private Bitmap bitmap = null;
    private TextView titleView = null;
    private TextView answerView = null;

    private LinearLayout audioContainer = null;
    private LinearLayout optionsContainer = null;
    private Button submitButton = null;

    private String questionId = null;
    /**
     * Expected answer with blanks separated by '|'; buildOptions, checkAnswer and showResult all
     * split it the same way.
     */
    private String answer = null;
    private ArrayList<View> optionViews = new ArrayList<View>();

    private LinearLayout analysisLayout;
    private TextView analysisText;
    private TextView analysisTitle;
    private String solution;
    private Context context;
    private OcsUiCallback.CommandListener commandListener;
    private ScrollView scrollView;
    /**
     * Filled by checkAnswer: totalCount is the number of expected blanks and correctCount the
     * number that matched; the submit handler turns them into a score.
     */
    private int correctCount, totalCount;

    public QuestionFillView(Context context, QuestionElementInfo info, OcsUiCallback.CommandListener commandListener) {
        super(context);
        this.context = context;
        this.commandListener = commandListener;
        initViews(info);
        // Must follow initViews, which creates the blanks that the saved answer is written into.
        restoreAnswer();
    }

    private void initViews(QuestionElementInfo info) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.ocs_player_ele_question_fill_layout, null);
        addView(root);

        imageView = ((ImageView) root.findViewById(R.id.imgContainer));
        titleView = ((TextView) root.findViewById(R.id.txtTitle));
        audioContainer = ((LinearLayout) root.findViewById(R.id.audioContainer));
        optionsContainer = (LinearLayout) root.findViewById(R.id.options);
        answerView = (TextView) root.findViewById(R.id.tv_right_key);
        analysisLayout = ((LinearLayout) root.findViewById(R.id.analysisLayout));
        analysisTitle = ((TextView) root.findViewById(R.id.analysisTitle));
        analysisText = ((TextView) root.findViewById(R.id.tvAnalysis));
        scrollView = ((ScrollView) root.findViewById(R.id.mainScrollView));

        questionId = info.getQuestionId();
        answer = info.getAnswer();

        Map<String, ArrayList<QuestionItemElementInfo>> map = info.getQuestionItemsMap();
        String value;
        if (map != null && map.size() > 0) {
            List<QuestionItemElementInfo> list = map.get("questionTxt");
            if (list != null && list.size() > 0) {
                value = list.get(0).getContentOrUrl();
                showTitle(value);
            }

            list = map.get("questionPic");
            if (list != null && list.size() > 0) {
                value = list.get(0).getContentOrUrl();
                showImage(value);
            }

            list = map.get("questionAudio");
            if (list != null && list.size() > 0) {
                value = list.get(0).getContentOrUrl();
                addAudio(value);
            }

            list = map.get("questionSolution");
            if (list != null && list.size() > 0) {
                solution = list.get(0).getContentOrUrl();
            }
        }

        submitButton = (Button) root.findViewById(R.id.btnSumbit);
        // This local is the saved user answer, not the expected answer held in the field.
        String answer = PlayProgress.getInstance().getAnswer(questionId);
        // An answered question gets a disabled button and no click listener, so it cannot be
        // submitted twice.
        if (answer != null) {
            submitButton.setText("\u5df2\u63d0\u4ea4");
            submitButton.setEnabled(false);
            submitButton.setBackgroundColor(Color.parseColor("#e8e8e8"));
        } else {
            submitButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitButton.setText("\u5df2\u63d0\u4ea4");
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundColor(Color.parseColor("#e8e8e8"));
                    lockAnswers();
                    String userAnswer = collectAnswer();
                    // Uses the field, the expected answer, rather than the local saved answer
                    // above.
                    boolean isCorrect = checkAnswer(QuestionFillView.this.answer, userAnswer);
                    OCSPlayerModel.getInstance().playResultSound(isCorrect);
                    if (isCorrect) {
                        PlayProgress.getInstance().incrementCorrectCount();
                    }
                    // Partial credit: with 2 of 3 blanks right, 2 * 100 / 3 gives 66 in integer
                    // arithmetic; totalCount was set by checkAnswer just before.
                    PlayProgress.getInstance().addScore(correctCount * 100 / totalCount);
                    // Saved as the joined inputs, which restoreAnswer later splits on '|'.
                    PlayProgress.getInstance().putAnswer(questionId, userAnswer);
                    PlayProgress.getInstance().skipFirstPending();
                    if (isCorrect) {
                        commandListener.notifyCommand(1006, null, null);
                    }

                    showResult();
                    // Scrolls to the bottom after 200 ms, once showResult has made the analysis
                    // visible.
                    v.postDelayed(new Runnable() {
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    }, 200);
                }
            });
        }

        // Blanks are created from the expected answer, so their count equals its '|' segments.
        buildOptions();
    }

    /**
     * Writes each saved part into the blank at the same index, stopping at the shorter of the two:
     * "a|b" fills the first two of three blanks. Because split drops trailing empty strings, a
     * saved "a||" fills only the first blank.
     */
    private void restoreAnswer() {
        String answer = PlayProgress.getInstance().getAnswer(questionId);
        if (answer != null) {
            String[] answers = answer.split("\\|");
            int count = Math.min(answers.length, optionViews.size());
            for (int i = 0; i < count; i++) {
                FillBlankItem view = (FillBlankItem) optionViews.get(i);
                view.setAnswer(answers[i]);
                if (count > 1) view.setInputText((i + 1) + ".");
            }
            // A restored question is locked and shows its result without any new score being
            // added.
            lockAnswers();
            showResult();
        }
    }

    /**
     * Always shows the analysis area. The expected answer is listed one blank per line, so
     * "cat|dog" shows as "cat" and "dog" on two lines, with a string resource instead when there
     * is none. The solution title and text appear only when a solution exists, and any exception
     * is printed, skipping the remaining steps.
     */
    private void showResult() {
        try {
            analysisLayout.setVisibility(View.VISIBLE);
            if (!(StringUtils.isBlank(this.answer))) {
                String[] answers = this.answer.split("\\|");
                String str = "";
                for (int i = 0; i < answers.length; i++) {
                    if (i == 0) {
                        str = answers[i];
                    } else {
                        str += "\n" + answers[i];
                    }
                }

                this.answerView.setText(str);
            } else {
                this.answerView.setText(this.getResources().getString(R.string.ocs_not));
            }

            if (!TextUtils.isEmpty(solution)) {
                analysisText.setText(Html.fromHtml(solution.replace("\r\n", "<br/>")));
                analysisTitle.setVisibility(View.VISIBLE);
                analysisText.setVisibility(View.VISIBLE);
            } else {
                analysisTitle.setVisibility(View.GONE);
                analysisText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins every blank's input in order with '|', so blanks holding "a" and "" give "a|";
     * checkAnswer splits with -1 to keep that trailing empty part.
     */
    private String collectAnswer() {
        String result = "";

        for (int i = 0; i < optionViews.size(); i++) {
            FillBlankItem view = (FillBlankItem) optionViews.get(i);
            String answer = view.getInputText();
            result += (i > 0 ? "|" : "") + answer;
        }

        return result;
    }

    /**
     * Splits expected on runs of '/' and returns true when any part equals actual, ignoring case
     * and surrounding spaces: "Cat/ cats" matches " cats ". Null arguments throw.
     */
    protected boolean matchesAnswer(String expected, String actual) {
        boolean result = false;

        String[] sets = expected.split("\\/+");

        for (String s : sets) {
            if (s.trim().equalsIgnoreCase(actual.trim()) == true) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * True only if every blank matches the expected segment at the same index; an empty blank is
     * wrong. correctCount grows by one per matching blank.
     */
    private boolean checkAnswer(String expected, String given) {
        boolean result = true;

        // totalCount is reset on every call to the number of expected segments.
        String[] correctAns = expected.split("\\|");
        totalCount = correctAns.length;
        // -1 keeps the empty blanks at the end, each of which is a wrong answer.
        String[] answers = given.split("\\|", -1);

        int len = answers.length;

        if (len == 0) result = false;
        for (int i = 0; i < len; i++) {
            // A blank past the expected count is wrong, and testing the index first keeps
            // correctAns[i] in bounds. For example, expected "a|b" against given "a|x" adds one to
            // correctCount and returns false.
            if (i >= totalCount || TextMatchUtils.matchesAnySegment(correctAns[i], answers[i]) == false) {
                result = false;
            } else {
                correctCount++;
            }
        }

        return result;
    }

    /**
     * Resets every blank, disables this view and takes the submit button out of focus; used both
     * on submit and when restoring.
     */
    private void lockAnswers() {
        int count = optionViews.size();
        for (int i = 0; i < count; i++) {
            ElementView.OptionItem view = (ElementView.OptionItem) optionViews.get(i);
            view.resetState();
        }
        setEnabled(false);
        submitButton.setEnabled(false);
        submitButton.clearFocus();
        submitButton.setFocusable(false);
    }

    /**
     * A blank expected answer creates no blanks. Otherwise each '|' segment becomes a
     * FillBlankItem bound to that segment, so "a|b|" gives two blanks, and when there is more than
     * one blank each is given its one-based number, such as "1.".
     */
    private void buildOptions() {
        String[] array = null;
        if (!StringUtils.isBlank(answer)) array = answer.split("\\|");
        int count = 0;

        if (array != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 10, 0, 10);

            View item;
            count = array.length;
            for (int i = 0; i < count; i++) {
                item = new FillBlankItem(getContext());
                ((FillBlankItem) item).bindCallback(null, array[i]);

                if (count > 1) {
                    ((FillBlankItem) item).setInputText((i + 1) + ".");
                }

                optionViews.add(item);
                optionsContainer.addView(item, params);
            }
        }
    }

    /**
     * A blank title leaves titleView as the layout set it.
     */
    private void showTitle(String content) {
        if (!StringUtils.isBlank(content)) {
            titleView.setText(Html.fromHtml(content.replace("\r\n", "<br/>")));
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds an expanding audio view for the question's audio, or hides the container when the url
     * is blank.
     */
    private void addAudio(String url) {
        if (!StringUtils.isBlank(url)) {
            AudioElementInfo audioInfo = new AudioElementInfo(AudioType.EXPAND, url, false);
            View view = createAudioView(audioInfo);
            audioContainer.addView(view);
            audioContainer.setVisibility(View.VISIBLE);
        } else {
            audioContainer.setVisibility(View.GONE);
        }
    }

    private EleAudioView createAudioView(AudioElementInfo info) {
        EleAudioView audioView = null;
        audioView = new EleAudioView(this.getContext(), info, null, null);

        // Each audio view is also added to the list held by the player model's callback.
        OCSPlayerModel.getInstance().getCallback().getAudioViews().add(audioView);

        return audioView;
    }

    /**
     * Any url starting with "http", in any case, goes to the image loader; any other value is
     * taken as a file name under the current item's media path, decoded to a size scaled from 100
     * by 75, and made visible and tappable to open OCSPlayerImageActivity.
     */
    private void showImage(String imgUrl) {
        if (!StringUtils.isBlank(imgUrl)) {
            if (imgUrl.toLowerCase(Locale.getDefault()).startsWith("http")) {
                loadImageUrl(imgUrl);
            } else {
                OCSItemEntity item = OCSPlayerModel.getInstance().getCurrentItem();
                if (item != null) {
                    imgUrl = item.mMediaPath + File.separator + imgUrl;
                }
                int reqWidth = ScreenAdapter.getInstance(getContext()).scaleWidth(100);
                int reqHeight = ScreenAdapter.getInstance(getContext()).scaleHeight(75);

                // The previous bitmap is recycled first, so at most one decoded picture is kept in
                // the field.
                if ((bitmap != null) && (!bitmap.isRecycled())) {
                    bitmap.recycle();
                    bitmap = null;
                }
                bitmap = BitmapUtils.decodeSampledFile(imgUrl, reqWidth, reqHeight);
                imageView.setImageBitmap(bitmap);

                imageView.setVisibility(View.VISIBLE);
                final String finalImgUrl = imgUrl;
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(finalImgUrl)) {
                            Intent intent = new Intent(context, OCSPlayerImageActivity.class);
                            intent.putExtra("imgUrl", finalImgUrl);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    private void loadImageUrl(String imgUrl) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(imgUrl, imageView);
    }

    /**
     * Set by checkTouchHit during a single ACTION_UP, and cleared at the start of every
     * intercepted event.
     */
    private boolean touchedOption = false;

    /**
     * Only observes touches: the result of super is returned, so events still reach the blanks and
     * the button.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        touchedOption = false;
        int action = ev.getAction();
        float rawX = ev.getRawX(), rawY = ev.getRawY();
        switch (action) {
            case MotionEvent.ACTION_UP:

                // a tap outside any child view moves on
                checkTouchHit(this, rawX, rawY);
                if (!touchedOption) commandListener.notifyCommand(1000, null, null);
                break;

            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Recurses through every descendant and tests only leaf views, comparing raw event coordinates
     * with each view's window location and size; one hit is enough to set touchedOption.
     */
    private void checkTouchHit(ViewGroup parent, float x, float y) {
        int countChild = parent.getChildCount();
        for (int i = 0; i < countChild; i++) {
            View view = parent.getChildAt(i);
            if (view instanceof ViewGroup) {
                checkTouchHit((ViewGroup) view, x, y);
            } else {
                if (view != null) {
                    int[] location = new int[2];
                    view.getLocationInWindow(location);
                    if (x >= location[0] && x < (location[0] + view.getWidth()) && y >= location[1] && y < (location[1] + view.getHeight())) {
                        touchedOption = true;
                    }
                }
            }
        }
    }
}
