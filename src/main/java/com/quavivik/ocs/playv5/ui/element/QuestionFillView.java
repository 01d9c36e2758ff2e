/*
 * Shows a fill-in-the-blank question. The constructor inflates the layout, reads the title,
 * picture, audio and solution from the question's item map, and creates one AnswerEditText for
 * each '|'-separated part of the correct answer. If PlayProgress already holds an answer for this
 * question id, the blanks are refilled and locked and the analysis is shown. Otherwise the submit
 * button collects the blanks, grades them, records the score and answer in PlayProgress and
 * reveals the analysis. On each new press, dispatchTouchEvent decides whether a child was hit, and
 * taps or double taps outside children are reported to the DataCallback.
 */
package com.quavivik.ocs.playv5.ui.element;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ocs.OCSPlayerModel;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.AudioElementInfo;
import com.quavivik.ocs.player.djinni.AudioType;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.QuestionElementInfo;
import com.quavivik.ocs.player.djinni.QuestionItemElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.util.BitmapUtils;
import com.quavivik.ocs.player.util.StringUtils;
import com.quavivik.ocs.playv5.listener.DataCallback;
import com.quavivik.ocs.playv5.listener.TaskCallback;
import com.quavivik.ocs.playv5.core.PlayerManager;
import com.quavivik.ocs.playv5.ui.OCSScrollView;
import com.quavivik.ocs.playv5.ui.ImageDialog;
import com.quavivik.ocs.playv5.ui.drawable.SquareDrawable;
import com.quavivik.ocs.playv5.ui.element.QuestionCallbacks.AnswerItem;
import com.quavivik.ocs.playv5.device.ImageLoader;
import com.quavivik.ocs.playv5.device.PlayerUtils;
import com.quavivik.ocs.playv5.device.ScreenAdapter;
import com.quavivik.ocs.progress.PlayProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * <p>
 * QuestionFill
 * <p>可以输入文本的题型
 */
@SuppressLint("ViewConstructor")
public class QuestionFillView extends OCSScrollView implements TaskCallback {

    /**
     * Receives the numeric result codes this view reports; taps and submission call it directly,
     * so the constructor's callback must be non-null.
     */
    private DataCallback listener;

    private Context context;

    private String title;
    private String answer;
    private String solution; // 题目解析

    private ImageView questionImage = null;
    private View contentLayout;
    private Bitmap bitmap = null;
    private TextView titleView = null;
    private RelativeLayout audioContainer = null;
    private TextView rightKeyView = null;
    private TextView analysisTitle;
    private TextView analysisText;
    private LinearLayout analysisLayout;
    private LinearLayout optionsLayout = null;
    private Button submitButton = null;
    private ViewGroup buttonLayout = null;
    /**
     * Key under which PlayProgress stores and looks up this question's submitted answer.
     */
    private String questionId = null;
    /**
     * Blank editors in creation order, so index i holds blank i+1; lockInput, collectAnswer and
     * restoreState cast entries to AnswerItem or AnswerEditText.
     */
    private ArrayList<View> optionViews = new ArrayList<View>();
    private boolean hasImage;
    private ImageDialog imageDialog;
    /**
     * Zero-based page index used to find the page model that owns the audio component.
     */
    private int pageIndex;
    /**
     * Incremented by gradeAnswer for each matched blank and combined with blankCount to compute
     * the score on submit.
     */
    private int correctCount;
    /**
     * Set by gradeAnswer to the number of '|'-separated parts in the correct answer.
     */
    private int blankCount;
    private TextView answerTitle;

    private GestureDetectorCompat gestureDetector;
    /**
     * Recomputed on each ACTION_DOWN in dispatchTouchEvent; when it is true, the tap callbacks
     * below report nothing.
     */
    private boolean childTouched = false;
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap on empty area reports code 1002 to the listener.
            if(!childTouched){
                listener.onDataResult(1002, null, null);
            }
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if(!childTouched){
                // The tap is reported as code 1000 only when PlayerUtils.hideSoftInput returns
                // false; focus is moved below in either case.
                if(!PlayerUtils.hideSoftInput(QuestionFillView.this)){
                    listener.onDataResult(1000, null, null);
                }
                // Making the root child focusable and giving it focus takes focus away from any
                // blank editor.
                ViewGroup child = (ViewGroup) getChildAt(0);
                child.setFocusable(true);
                child.setFocusableInTouchMode(true);
                child.requestFocus();
            }
            return super.onSingleTapConfirmed(e);
        }
    };


    /**
     * Order matters: bindQuestion must run first, because restoreState reads questionId and the
     * editors that addBlanks creates.
     */
    public QuestionFillView(Context ctx, PageInfo pageInfo, DataCallback callback) {
        super(ctx);
        this.context = ctx;
        // For example, page number 3 becomes index 2.
        pageIndex = pageInfo.getPageNumber() - 1;
        listener = callback;
        bindQuestion(pageInfo.getQuestionEleInfo());
        restoreState();
        gestureDetector = new GestureDetectorCompat(ctx, gestureListener);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * Only the first entry of each of the "questionTxt", "questionPic", "questionAudio" and
     * "questionSolution" lists is used; after wiring the submit button, it builds the blanks and
     * applies the dimensions.
     */
    private void bindQuestion(QuestionElementInfo questionInfo) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.ocs_player_v5_ele_question_fill_layout, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayout = rootView.findViewById(R.id.choiceLayout);
        setFitsSystemWindows(true);
        questionImage = (ImageView) rootView.findViewById(R.id.imgContainer);
        titleView = (TextView) rootView.findViewById(R.id.txtTitle);
        audioContainer = (RelativeLayout) rootView.findViewById(R.id.audioContainer);
        optionsLayout = (LinearLayout) rootView.findViewById(R.id.options);
        rightKeyView = (TextView) rootView.findViewById(R.id.tv_right_key);
        analysisLayout = (LinearLayout) rootView.findViewById(R.id.analysisLayout);
        analysisText = (TextView) rootView.findViewById(R.id.tvAnalysis);
        analysisTitle = (TextView) rootView.findViewById(R.id.analysisTitle);
        answerTitle = (TextView) rootView.findViewById(R.id.tv_answer_title);

        // question id and answer
        questionId = questionInfo.getQuestionId();
        answer = questionInfo.getAnswer();

        // assemble data
        Map<String, ? extends List<QuestionItemElementInfo>> items = questionInfo.getQuestionItemsMap();
        // A null or empty map leaves the title, image, audio and solution unset.
        if(items != null && items.size() > 0){
            List<QuestionItemElementInfo> questionTxt = items.get("questionTxt");
            if(questionTxt != null && questionTxt.size() > 0){
                setTitle(questionTxt.get(0).getContentOrUrl());
            }

            List<QuestionItemElementInfo> questionPic = items.get("questionPic");
            if(questionPic != null && questionPic.size() > 0){
                loadImage(questionPic.get(0).getContentOrUrl());
            }

            List<QuestionItemElementInfo> questionAudio = items.get("questionAudio");
            if(questionAudio != null && questionAudio.size() > 0){
                loadAudio(questionAudio.get(0).getContentOrUrl());
            }

            List<QuestionItemElementInfo> solutions = items.get("questionSolution");
            if(solutions != null && solutions.size() > 0){
                solution = solutions.get(0).getContentOrUrl();
            }
        }

        // submit button
        buttonLayout = (ViewGroup) rootView.findViewById(R.id.btnLayout);
        submitButton = (Button) rootView.findViewById(R.id.btnSumbit);
        // A stored answer means the question was already submitted, so the button shows it as
        // submitted and gets no click listener.
        String answer = PlayProgress.getInstance().getAnswer(questionId);
        if (answer != null) { // 之前已做过的题目
            submitButton.setText("已提交");
            submitButton.setEnabled(false);
        } else { // 首次做题
            // 提交监听事件
            submitButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling the button first keeps a second tap from grading the question
                    // twice.
                    submitButton.setText("已提交");
                    submitButton.setEnabled(false);
                    lockInput();
                    String answer = collectAnswer();
                    // gradeAnswer must run before addScore because it sets the blankCount and
                    // correctCount that the percentage uses.
                    boolean correct = gradeAnswer(QuestionFillView.this.answer, answer);
                    OCSPlayerModel.getInstance().playResultSound(correct);
                    if(correct) PlayProgress.getInstance().incrementCorrectCount();
                    // Integer percentage of matched blanks; for example, 2 of 3 gives 200 / 3 =
                    // 66.
                    PlayProgress.getInstance().addScore(correctCount * 100 / blankCount);
                    // Storing the answer is what makes bindQuestion and restoreState treat this
                    // question as answered when the view is built again.
                    PlayProgress.getInstance().putAnswer(questionId, answer);
                    PlayProgress.getInstance().skipFirstPending();
                    if (correct) {
                        listener.onDataResult(1006, null, null);
                    }
                    showAnalysis();
                    // The short delay lets the newly shown analysis section be laid out, so
                    // scrolling to the bottom reaches it.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fullScroll(FOCUS_DOWN);
                        }
                    }, 200);
                }
            });
        }

        // Blanks are created before applyDimensions and before the constructor's restoreState,
        // both of which depend on them.
        addBlanks();

        applyDimensions();
    }

    /**
     * Scales paddings, margins, text sizes and widths from dimension resources; it runs during
     * binding and again on each execute(), and it shows the analysis again whenever an answer is
     * stored.
     */
    private void applyDimensions(){
        int p = PlayerUtils.scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_padding_left));
        int v = PlayerUtils.scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_padding_top));
        contentLayout.setPadding(p, v, p, v);
        optionsLayout.setDividerDrawable(new SquareDrawable(PlayerUtils.scaleValue(24.0f)));
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PlayerUtils.scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_title_text_size)));
        analysisTitle.setText(getResources().getString(R.string.ocs_exe_analysis_title));
        analysisTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, PlayerUtils.scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_analysis_title_text_size)));
        if (PlayProgress.getInstance().getAnswer(questionId) != null){
            showAnalysis();
        }
        answerTitle.setText(getResources().getString(R.string.ocs_right_key));
        answerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, PlayerUtils.scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_answer_text_size)));
        questionImage.getLayoutParams().width = PlayerUtils.scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_image_width));
        questionImage.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.ocs_exe_image_bg));
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.getInstance().scaleSize(getResources().getDimension(R.dimen.ocs_exe_submit_btn_text_size)));
        submitButton.getLayoutParams().width = PlayerUtils.scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_submit_btn_width));
        submitButton.getLayoutParams().height = PlayerUtils.scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_submit_btn_height));
        // This second call sets the final text size, replacing the ScreenAdapter-based size set a
        // few lines above.
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, PlayerUtils.scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_submit_btn_text_size)));
        ((ViewGroup.MarginLayoutParams)optionsLayout.getLayoutParams()).setMargins(0, PlayerUtils.scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_options_top_margin)),
                PlayerUtils.scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_options_right_margin)),
                0);
        ((ViewGroup.MarginLayoutParams)audioContainer.getLayoutParams()).topMargin = PlayerUtils.scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_audio_top_margin));
        ((ViewGroup.MarginLayoutParams)questionImage.getLayoutParams()).topMargin = PlayerUtils.scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_options_top_margin));
        ((ViewGroup.MarginLayoutParams)buttonLayout.getLayoutParams()).topMargin = PlayerUtils.scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_submit_btn_top_margin));
        ((ViewGroup.MarginLayoutParams)rightKeyView.getLayoutParams()).topMargin = PlayerUtils.scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_right_key_top_margin));
        ((ViewGroup.MarginLayoutParams)analysisTitle.getLayoutParams()).topMargin = PlayerUtils.scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_analysis_title_top_margin));
        ((ViewGroup.MarginLayoutParams)analysisText.getLayoutParams()).topMargin = PlayerUtils.scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_right_key_top_margin));

        // Keeps the picture near a 100:75 aspect against its scaled width; for example, a 400 px
        // width gives about 400 * 75 / 100 = 300 px of height.
        if (hasImage) {
            int width = PlayerUtils.scaleValue(100);
            int height = PlayerUtils.scaleValue(75);
            questionImage.getLayoutParams().height = (int)(height * questionImage.getLayoutParams().width * 1.0f / width);
        }
    }

    /**
     * Refills the blanks from a stored answer split on '|', filling only the first min(parts,
     * blanks) editors, so "a|b" with three blanks fills two; every blank is then locked.
     */
    private void restoreState(){
        String answer = PlayProgress.getInstance().getAnswer(questionId);
        if (answer != null) {
            String[] answers = answer.split("\\|");
            int count = Math.min(answers.length, optionViews.size());
            for (int i = 0; i < count; i++) {
                AnswerEditText editText = (AnswerEditText)optionViews.get(i);
                editText.setAnswer(answers[i]);
                // With only one filled blank, its number label is not reassigned here.
                if(count > 1){
                    editText.setAnswerText(String.valueOf(i + 1));
                }
            }
            lockInput();
        }
    }

    /**
     * Shows the correct answer one blank per line, with the solution below it; an exception is
     * printed and leaves the section as far as it got.
     */
    private void showAnalysis(){
        try {
            analysisLayout.setVisibility(VISIBLE);
            ((RelativeLayout.LayoutParams)analysisLayout.getLayoutParams()).topMargin = (int)getResources().getDimension(R.dimen.ocs_exe_analysis_top_margin);
            String rightKey = "";
            if (!StringUtils.isBlank(answer)) {
                // For example, the correct answer "cat|dog" is shown as "cat" and "dog" on two
                // lines.
                String[] answers = answer.split("\\|");
                for (int i = 0; i < answers.length; i++) {
                    if (i == 0) {
                        rightKey = answers[i];
                    } else {
                        rightKey += "\n" + answers[i];
                    }
                }
            } else {
                // When no correct answer is configured, the ocs_not string is shown instead.
                rightKey = getResources().getString(R.string.ocs_not);
            }
            rightKeyView.setText(rightKey);
            rightKeyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PlayerUtils.scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_answer_text_size)));

            if (!TextUtils.isEmpty(solution)) {
                // HTML rendering ignores raw line breaks, so each CRLF pair becomes a <br/> tag to
                // keep the solution's lines.
                String solutionText = solution.replace("\r\n", "<br/>");
                analysisText.setText(Html.fromHtml(solutionText));
                analysisText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PlayerUtils.scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_answer_text_size)));

                analysisTitle.setVisibility(VISIBLE);
                analysisText.setVisibility(VISIBLE);
            }else {
                analysisTitle.setVisibility(GONE);
                analysisText.setVisibility(GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 收集所有输入的填空答案
     */
    private String collectAnswer() {
        // Joins each blank's initPaint() result with '|', so three blanks give "x|y|z"; an empty
        // blank still takes its slot, as in "x||z".
        String answer = "";
        int count = optionViews.size();
        for (int i = 0; i < count; i++) {
            AnswerEditText editText = (AnswerEditText)optionViews.get(i);
            String temp = editText.initPaint();
            if (i > 0) answer += "|";
            answer += temp;
        }
        return answer;
    }

    /**
     * Splits the correct text on one or more slashes into alternatives and accepts the answer if
     * any alternative equals it, ignoring case and surrounding spaces; for example, "dog/puppy"
     * accepts " Puppy".
     */
    protected boolean matchesAnswer(String correctAnswer, String answer) {
        boolean matched = false;
        String[] alternatives = correctAnswer.split("\\/+");
        for (String alt : alternatives) {
            if (alt.trim().equalsIgnoreCase(answer.trim())) {
                matched = true;
                break;
            }
        }
        return matched;
    }

    /**
     * 检查答案是否正确
     */
    private boolean gradeAnswer(String expected, String actual) {
        // Walks the user's parts in order; the result is true only if every part matches its
        // alternatives. For example, expected "cat|dog/puppy" and actual "Cat|pup" give blankCount
        // 2, correctCount 1 and false, which scores 50.
        boolean isCorrect = true;
        String[] correctAnswer = expected.split("\\|");
        blankCount = correctAnswer.length;
        // The -1 limit keeps trailing empty parts, so an unfilled last blank is graded as a wrong
        // entry instead of being dropped.
        String[] userAnswer = actual.split("\\|", -1);
        int count = userAnswer.length;
        if (count == 0) {
            isCorrect = false;
        }
        for (int i = 0; i < count; i++) {
            boolean rtn = matchesAnswer(correctAnswer[i], userAnswer[i]);
            if (!rtn) {
                isCorrect = false;
            }else {
                correctCount++;
            }
        }

        return isCorrect;
    }

    /**
     * Locks each blank through AnswerItem, then disables this view and the submit button and makes
     * the button unfocusable, so focus cannot return to it.
     */
    private void lockInput() {
        int count = optionViews.size();
        for (int i = 0; i < count; i++) {
            AnswerItem item = (AnswerItem)optionViews.get(i);
            item.lock();
        }
        setEnabled(false);
        submitButton.setEnabled(false);
        submitButton.clearFocus();
        submitButton.setFocusable(false);
    }

    /**
     * 创建填空项目
     */
    private void addBlanks() {
        // A blank correct answer leaves rightAnswers null, so no editors are created and
        // collectAnswer returns an empty string.
        String[] rightAnswers = null;
        if (!StringUtils.isBlank(answer)) {
            rightAnswers = answer.split("\\|");
        }
        if (rightAnswers != null) {
            int count = rightAnswers.length;
            for (int i = 0; i < count; i++) {
                AnswerEditText answerEditText = new AnswerEditText(getContext());
                // Each editor is bound to its own expected part and labelled with its 1-based
                // position.
                answerEditText.bind(null, rightAnswers[i]);
                answerEditText.setAnswerText(String.valueOf(i + 1));
                optionViews.add(answerEditText);
                optionsLayout.addView(answerEditText);
            }
        }
    }


    /**
     * A blank title leaves both the field and the title view's visibility untouched; the text
     * itself is applied later in applyDimensions.
     */
    private void setTitle(String title) {
        if (!StringUtils.isBlank(title)) {
            this.title = title;
            titleView.setVisibility(VISIBLE);
        }
    }

    /**
     * 加载音频内容
     */
    private void loadAudio(String audioUrl) {
        // A blank URL hides the audio container and adds no player.
        if (!StringUtils.isBlank(audioUrl)) {
            AudioElementInfo elementInfo = new AudioElementInfo(AudioType.EXPAND, audioUrl, false);
            audioContainer.addView(createAudioView(elementInfo));
            audioContainer.setVisibility(VISIBLE);
        } else {
            audioContainer.setVisibility(GONE);
        }
    }

    /**
     * Registering the view with the model at pageIndex makes it one of that page's components.
     */
    private AudioElementView createAudioView(AudioElementInfo elementInfo) {
        AudioElementView audioElementView = new AudioElementView(context, elementInfo, null, null);
        PlayerManager.getInstance().getModel(pageIndex).addComponent(audioElementView);
        return audioElementView;
    }

    /**
     * Paths starting with "http" in any case go to ImageLoader; other paths are resolved against
     * the current item's media folder and decoded here at a sampled size.
     */
    private void loadImage(String imagePath) {
        if (!StringUtils.isBlank(imagePath)) {
            if(imagePath.toLowerCase(Locale.getDefault()).startsWith("http")){
                loadImageUrl(imagePath);
            }else {
                OCSItemEntity itemEntity = OCSPlayerModel.getInstance().getCurrentItem();
                if (itemEntity != null) {
                    imagePath = itemEntity.mMediaPath + File.separator + imagePath;
                }

                int reqWidth = PlayerUtils.scaleValue(100);
                int reqHeight = PlayerUtils.scaleValue(75);

                // Recycles any bitmap from an earlier load before decoding the new one.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
                // hasImage is set only on this local-file path, so applyDimensions recomputes the
                // height only for local images.
                hasImage = true;
                bitmap = BitmapUtils.decodeSampledFile(imagePath, reqWidth, reqHeight);
                questionImage.setImageBitmap(bitmap);
                questionImage.setVisibility(VISIBLE);
                questionImage.getLayoutParams().height = (int)(reqHeight * questionImage.getLayoutParams().width * 1.0f / reqWidth);
                final String path = imagePath;
                // The dialog is created on the first click and reused afterwards, each time
                // pointed at this image's full path.
                questionImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!TextUtils.isEmpty(path)){
                            if(imageDialog == null){
                                imageDialog = new ImageDialog(context);
                            }
                            imageDialog.setImagePath(path);
                            imageDialog.show();
                        }
                    }
                });
            }
        }
    }

    private void loadImageUrl(String url) {
        ImageLoader.loadUrl(url, questionImage);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Feeding every event to the detector lets the tap listeners run while the normal scroll
        // handling still gets the event.
        this.gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * childTouched is cleared and recomputed only on ACTION_DOWN.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The tap callbacks fire after the press, so recomputing the flag here lets them see
        // whether that gesture began on a child.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            childTouched = false;
            markTouchedChild(this, ev.getRawX(), ev.getRawY());
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Recursively checks each leaf view and sets childTouched when the raw point falls inside a
     * visible, enabled one; hitting an AnswerEditText also reports code 1000 with {0}. The break
     * ends only the current group's loop, so other groups can still be visited.
     */
    private void markTouchedChild(ViewGroup parent, float x, float y){
        int count = parent.getChildCount();
        for(int i = 0; i < count; i++){
            View child = parent.getChildAt(i);
            if(child instanceof ViewGroup){
                markTouchedChild((ViewGroup)child, x, y);
            }else{
                if(child != null && child.getVisibility() == VISIBLE && child.isEnabled()){
                    int[] location = new int[2];
                    child.getLocationInWindow(location);
                    // Bounds are half-open: a leaf at x 100 with width 50 covers 100 up to, but
                    // not including, 150.
                    if(x >= location[0] && x < location[0] + child.getWidth() && y >= location[1] && y < location[1] + child.getHeight()){
                        childTouched = true;
                        if(child instanceof AnswerEditText){
                            listener.onDataResult(1000, new int[]{0}, null);
                        }
                        break;
                    }
                }
            }

        }
    }

    /**
     * Reapplies all scaled sizes, which also shows the analysis again if an answer is stored.
     */
    @Override
    public void execute() {
        applyDimensions();
    }
}
