/*
 * Builds a scrolling multiple-choice question page from a page's question data: a title, an
 * optional picture and audio clip, text or picture options (text options may carry their own
 * audio), and a solution text. initViews collects every option into optionViews, lays them out,
 * restores any stored answer and then applies scaled styling, which execute reruns later. Option
 * views report picks through optionListener, which marks the correct option, shows the solution,
 * records score and progress in PlayProgress, and on a right pick locks all options. Taps that
 * land on no visible, enabled leaf view are forwarded to the DataCallback as event codes.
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
import com.quavivik.ocs.playv5.device.ImageLoader;
import com.quavivik.ocs.playv5.device.PlayerUtils;
import com.quavivik.ocs.playv5.ui.ImageDialog;
import com.quavivik.ocs.playv5.ui.OCSScrollView;
import com.quavivik.ocs.playv5.ui.drawable.SquareDrawable;
import com.quavivik.ocs.progress.PlayProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ViewConstructor")
public class QuestionChoiceView extends OCSScrollView implements TaskCallback {

    /**
     * Root of the inflated layout; applyStyles pads it with scaled values.
     */
    private View choiceLayout;

    private ImageView imgContainer;

    private TextView titleText;

    /**
     * Holds options in creation order: text options first, then picture options. The list index is
     * the option index passed to optionListener and compared with answerIndex.
     */
    private ArrayList<View> optionViews = new ArrayList<>();

    private DataCallback eventListener;

    private Context context;

    private int pageIndex;

    private String questionId;

    /**
     * Zero-based index of the correct option, derived in initViews from the one-based answer
     * string.
     */
    private int answerIndex;

    private ViewGroup analysisLayout;

    private TextView analysisText;

    private TextView analysisTitle;

    private String questionText;

    private String solution;

    private QuestionElementInfo questionInfo;

    private GestureDetectorCompat gestureDetector;

    private RelativeLayout audioContainer = null;

    private LinearLayout optionsContainer = null;

    /**
     * Result flag written by checkHit and read by the gesture listener right after each search.
     */
    private boolean hitOption = false;

    private ImageDialog imageDialog;

    /**
     * Set only for local pictures; URL pictures leave it false, so applyStyles does not force the
     * container height for them.
     */
    private boolean hasQuestionPic;

    @Override
    public void execute() {
        applyStyles();
    }

    /**
     * Receives an option pick, with arg as the Integer option index and isRight as reported by the
     * option view.
     */
    private QuestionCallbacks.ResultListener optionListener = new QuestionCallbacks.ResultListener() {
        @Override
        public void onResult(Object arg, boolean isRight) {
            int selIndex = (Integer) arg;

            // A wrong pick reveals the correct option's right icon, as long as answerIndex points
            // at an existing option.
            if (answerIndex != selIndex && answerIndex >= 0 && answerIndex < optionViews.size()) {
                BaseOptionView correctOptionView = (BaseOptionView) optionViews.get(answerIndex);
                correctOptionView.getRightIcon().setVisibility(View.VISIBLE);

                if (correctOptionView instanceof ImageOptionView) {
                    correctOptionView.getOptionButton().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ocs_exe_image_right_bg));
                }
            }
            //显示解析
            showAnalysis();
            // 记录成绩
            if (PlayProgress.getInstance().getAnswer(questionId) == null && answerIndex == selIndex) {
                PlayProgress.getInstance().addScore(100);
                PlayProgress.getInstance().incrementCorrectCount();
            }
            // Event 1006 is sent only when isRight is set and the pick also equals answerIndex.
            // The scroll to the bottom is posted 200 ms later rather than run inside this
            // callback.
            if (isRight) {
                resetOptionViews();
                // 记录题目完成状态
                PlayProgress.getInstance().putAnswer(questionId, String.valueOf(selIndex));
                PlayProgress.getInstance().skipFirstPending();
                if (answerIndex == selIndex) {
                    eventListener.onDataResult(1006, null, null);
                }
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fullScroll(View.FOCUS_DOWN);
                    }
                }, 200L);
            }
        }
    };

    /**
     * Locks every option rather than clearing it. Every entry in optionViews must implement
     * QuestionCallbacks.AnswerItem, or the cast throws.
     */
    private void resetOptionViews() {
        int numOfOptions = optionViews.size();
        for (int i = 0; i < numOfOptions; i++) {
            QuestionCallbacks.AnswerItem aItem = (QuestionCallbacks.AnswerItem) optionViews.get(i);
            aItem.lock();
        }
    }

    /**
     * Page numbers are one-based, so page 3 gives pageIndex 2, the index used for the player
     * model. questionInfo must be set before initViews, which reads it.
     */
    public QuestionChoiceView(Context context, PageInfo pageInfo, DataCallback listener) {
        super(context);
        this.pageIndex = pageInfo.getPageNumber() - 1;
        this.questionInfo = pageInfo.getQuestionEleInfo();
        this.eventListener = listener;
        this.context = context;
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
        initViews();
        setVerticalScrollBarEnabled(false);
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this view as parent, so the layout's views become children of this scroll
        // view.
        View toppLayout = inflater.inflate(R.layout.ocs_player_v5_ele_question_choice_layout, this);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        choiceLayout = toppLayout.findViewById(R.id.choiceLayout);
        imgContainer = toppLayout.findViewById(R.id.imgContainer);

        titleText = toppLayout.findViewById(R.id.txtTitle);
        audioContainer = toppLayout.findViewById(R.id.audioContainer);
        optionsContainer = toppLayout.findViewById(R.id.options);
        analysisLayout = toppLayout.findViewById(R.id.analysisLayout);
        analysisText = toppLayout.findViewById(R.id.tvAnalysis);
        analysisTitle = toppLayout.findViewById(R.id.analysisTitle);

        questionId = questionInfo.getQuestionId();
        // Answer "2" gives answerIndex 1. A non-numeric answer makes parseInt throw and stops
        // construction.
        answerIndex = Integer.parseInt(questionInfo.getAnswer()) - 1;

        HashMap<String, ArrayList<QuestionItemElementInfo>> questionItems = questionInfo.getQuestionItemsMap();

        // Each content type is read from the map by key, and only its first entry is used, except
        // for option lists.
        if (null != questionItems && questionItems.size() > 0) {
            String type = "questionTxt";
            List<QuestionItemElementInfo> list = questionItems.get(type);

            if (null != list && list.size() > 0) {
                loadTitle(list.get(0));
            }

            type = "questionPic";
            list = questionItems.get(type);

            if (null != list && list.size() > 0) {
                loadPicture(list.get(0));
            }

            type = "questionAudio";
            list = questionItems.get(type);

            if (null != list && list.size() > 0) {
                loadAudio(list.get(0));
            }

            type = "questionTxtOption";
            list = questionItems.get(type);

            if (null != list && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    addTextOption(list.get(i).getContentOrUrl(), i == answerIndex, i);
                }
            }

            type = "questionPicOption";
            list = questionItems.get(type);

            if (null != list && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    addPictureOption(list.get(i).getContentOrUrl());
                }
            }

            type = "questionAudioOption";
            list = questionItems.get(type);

            // Audio option i attaches to option view i. When there are fewer options than audio
            // entries, a blank text option is appended first, so optionViews.get(i) always exists.
            // Picture options get no audio because only ChoiceItemView takes it.
            if (null != list && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    QuestionItemElementInfo info = list.get(i);

                    if (null == optionViews || i >= optionViews.size()) {
                        addTextOption("", i == answerIndex, i);
                    }

                    View v = optionViews.get(i);

                    if (v instanceof ChoiceItemView) {
                        ((ChoiceItemView) v).addAudio(info.getContentOrUrl());
                    }
                }
            }

            type = "questionSolution";
            list = questionItems.get(type);

            if (null != list && list.size() > 0) {
                solution = list.get(0).getContentOrUrl();
            }
        }
        // Order matters: options must exist before they are laid out and restored, and the title
        // text and picture flag must be loaded before applyStyles uses them.
        layoutOptions();
        restoreAnswer();
        applyStyles();
    }

    private void applyStyles() {
        int paddingLeft = PlayerUtils.scaleValue((getResources().getDimension(R.dimen.ocs_exe_padding_left)));
        int paddingTop = PlayerUtils.scaleValue((getResources().getDimension(R.dimen.ocs_exe_padding_top)));
        choiceLayout.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
        optionsContainer.setDividerDrawable(new SquareDrawable(PlayerUtils.scaleValue(24f)));

        ((ViewGroup.MarginLayoutParams) audioContainer.getLayoutParams()).topMargin = PlayerUtils
                .scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_audio_top_margin));
        ((ViewGroup.MarginLayoutParams) optionsContainer.getLayoutParams()).setMargins(0, PlayerUtils.scaleValue(getResources().
                        getDimensionPixelSize(R.dimen.ocs_exe_options_top_margin)),
                PlayerUtils.scaleValue(getResources().
                        getDimensionPixelSize(R.dimen.ocs_exe_options_right_margin)), 0);

        //解析
        analysisTitle.setText(getResources().getString(R.string.ocs_exe_analysis_title));
        analysisTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                PlayerUtils.scaleValue((getResources().
                        getDimensionPixelSize(R.dimen.ocs_exe_analysis_title_text_size))));

        //设置大小
        titleText.setText(questionText);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PlayerUtils
                .scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_title_text_size)));
        // When an answer is stored, the solution is shown if that answer was wrong, or refreshed
        // if it is already visible, so a rerun keeps its scaled size current.
        if (PlayProgress.getInstance().getAnswer(questionId) != null) {
            int selIndex = Integer.parseInt(PlayProgress.getInstance().getAnswer(questionId));
            if (selIndex != answerIndex || analysisLayout.getVisibility() == View.VISIBLE) {
                showAnalysis();
            }
        }

        ((ViewGroup.MarginLayoutParams) imgContainer.getLayoutParams()).topMargin = PlayerUtils
                .scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_options_top_margin));

        imgContainer.getLayoutParams().width = PlayerUtils
                .scaleValue(getResources().getDimension(R.dimen.ocs_exe_image_width));

        imgContainer.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.ocs_exe_image_bg));

        // Keeps a 100:75 aspect ratio on the scaled width; a width of 400 px gives a height of 300
        // px.
        if (hasQuestionPic) {
            int defaultWidth = PlayerUtils.scaleValue(100);
            int defaultHeight = PlayerUtils.scaleValue(75);
            imgContainer.getLayoutParams().height = (int) (defaultHeight * imgContainer.getLayoutParams().width * 1.0f / defaultWidth);
        }

        int offx = (int) PlayerUtils.getOffsetX();
        int offy = (int) PlayerUtils.getOffsetY();

        // Replaces the layout params set in initViews, using the player offsets as margins on all
        // sides.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(offx, offy, offx, offy);
        setLayoutParams(lp);
    }

    private void loadAudio(QuestionItemElementInfo info) {
        String result = info.getContentOrUrl();

        // A blank audio value hides the container rather than adding an empty player.
        if (!StringUtils.isBlank(result)) {
            AudioElementInfo elementInfo = new AudioElementInfo(AudioType.EXPAND, result, false);
            AudioElementView audioView = createAudioView(elementInfo);
            audioContainer.addView(audioView);
            audioContainer.setVisibility(View.VISIBLE);
        } else {
            audioContainer.setVisibility(View.GONE);
        }
    }

    private void restoreAnswer() {
        // Locks all options, then marks the option at the stored index. The stored value is the
        // index saved by optionListener. An index outside optionViews makes get throw.
        if (PlayProgress.getInstance().isAnswered(questionId)) {
            resetOptionViews();
            int index = Integer.parseInt(PlayProgress.getInstance().getAnswer(questionId));
            QuestionCallbacks.AnswerItem correctOption = (QuestionCallbacks.AnswerItem) optionViews.get(index);
            correctOption.setAnswer("");
        }
    }

    private void showAnalysis() {
        // Does nothing without solution text, so the section stays hidden.
        if (!TextUtils.isEmpty(solution)) {
            if (analysisLayout.getVisibility() != View.VISIBLE) {
                analysisLayout.setVisibility(View.VISIBLE);
            }
            ((ViewGroup.MarginLayoutParams) analysisLayout.getLayoutParams()).topMargin = PlayerUtils.scaleValue(getResources()
                    .getDimension(R.dimen.ocs_exe_analysis_top_margin));
            // Html.fromHtml does not turn raw line breaks into visible breaks, so "A\r\nB" becomes
            // "A<br/>B".
            String solutionString = solution.replace("\r\n", "<br/>");
            analysisText.setText(Html.fromHtml(solutionString));
            // Uses the analysis title size dimension for the body text as well.
            analysisText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PlayerUtils.scaleValue(getResources().getDimensionPixelSize(R.dimen.ocs_exe_analysis_title_text_size)));
        }
    }

    private void layoutOptions() {
        int numOfOptions = optionViews.size();
        int count = 0;
        LinearLayout currentRow = null;
        // Picture options fill horizontal rows of four, counted only among picture options: six
        // picture options give rows of 4 and 2. Text options are stacked directly in the
        // container.
        for (int i = 0; i < numOfOptions; i++) {
            View optionView = (View) optionViews.get(i);
            if (optionView instanceof ImageOptionView) {
                // Any picture option hides the question picture container.
                imgContainer.setVisibility(View.GONE);
                if (count % 4 == 0) {
                    currentRow = new LinearLayout(getContext());
                    currentRow.setOrientation((LinearLayout.HORIZONTAL));
                    currentRow.setDividerDrawable(new SquareDrawable());
                    optionsContainer.addView(currentRow);
                }
                if (currentRow != null) {
                    currentRow.addView(optionView);
                }
                count++;
            } else {
                optionsContainer.addView(optionView);
            }
        }
    }

    private void loadTitle(QuestionItemElementInfo info) {
        String text = info.getContentOrUrl();

        // A blank title leaves questionText unset. The text itself is applied later in
        // applyStyles.
        if (!StringUtils.isBlank(text)) {
            questionText = text;
            titleText.setVisibility(View.VISIBLE);
        }
    }

    private void addTextOption(String option, boolean isAnswer, int id) {
        // The option label is one-based: id 0 shows "1".
        View view = new ChoiceItemView(context, option, isAnswer, pageIndex);
        ((ChoiceItemView) view).setAnswerListener(optionListener, id);
        ((ChoiceItemView) view).setOrderText(String.valueOf(id + 1));
        optionViews.add(view);
    }

    private void loadPicture(QuestionItemElementInfo info) {
        String path = "";

        if (null != info) {
            path = info.getContentOrUrl();
        }

        // Absolute http or https paths go to ImageLoader. Any other path is read from disk.
        if (!TextUtils.isEmpty(path)) {
            // URL
            if (path.startsWith("http://") || path.startsWith("https://")) {
                loadImageUrl(path);
            }
            // local
            else {
                OCSItemEntity item = (OCSPlayerModel.getInstance()).getCurrentItem();

                if (null != item) {
                    // A relative path is resolved against the current item's media folder. Without
                    // a current item, the path is used as given.
                    path = item.mMediaPath + File.separator + path;
                }

                if (!TextUtils.isEmpty(path)) {
                    hasQuestionPic = true;
                    // Decodes a bitmap sampled toward the scaled 100 by 75 size to limit memory
                    // use. A null result leaves the container unchanged and without a click
                    // handler.
                    Bitmap bitmap = BitmapUtils.decodeSampledFile(path, PlayerUtils.scaleValue(100), PlayerUtils.scaleValue(75));

                    if (null != bitmap) {
                        imgContainer.setImageBitmap(bitmap);
                        imgContainer.setVisibility(View.VISIBLE);
                        final String picturePath = path;
                        imgContainer.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(picturePath)) {
                                    // The dialog is created on the first click and reused for
                                    // later clicks.
                                    if (null == imageDialog) {
                                        imageDialog = new ImageDialog(context);
                                    }
                                    imageDialog.setImagePath(picturePath);
                                    imageDialog.show();
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    private void loadImageUrl(String imgUrl) {
        ImageLoader.loadUrl(imgUrl, imgContainer);
    }

    private void addPictureOption(String pictureUrl) {
        // The new option's index is the current list size, so picture options are numbered after
        // any text options, and isAnswer compares that overall index with answerIndex.
        int optionIndex = optionViews.size();
        View optionItemView = new ImageOptionView(getContext(), pictureUrl, answerIndex == optionIndex);
        ((ImageOptionView) optionItemView).bind(optionListener, optionIndex);
        optionViews.add(optionItemView);
    }

    private AudioElementView createAudioView(AudioElementInfo elementInfo) {
        AudioElementView audioView = new AudioElementView(context, elementInfo, null, null);
        // Registers the audio view with the player model of this page.
        PlayerManager.getInstance().getModel(pageIndex).addComponent(audioView);
        return audioView;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Feeds the detector first, then still returns the normal scroll handling, so taps are
        // detected without blocking scrolling.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    // Sets hitOption when the raw point lies inside a visible, enabled leaf view.
    private void checkHit(ViewGroup vg, float x, float y) {
        // The search is depth-first. Only leaf views are tested, so any visible, enabled leaf
        // counts as a hit, not just options.
        int count = vg.getChildCount();
        // Each recursive call clears the flag, so a subgroup with no hit leaves it false and the
        // search goes on to the next sibling.
        hitOption = false;

        for (int i = 0; i < count; i++) {
            View v = vg.getChildAt(i);

            if (v instanceof ViewGroup) {
                checkHit((ViewGroup) v, x, y);
                if (hitOption) {
                    return;
                }
            } else {
                if (v != null && v.getVisibility() == View.VISIBLE && v.isEnabled()) {
                    int[] location = new int[2];
                    v.getLocationInWindow(location);

                    // Tests whether the point lies in the half-open box from the view's window
                    // location, extending by its width and height.
                    if (x >= location[0] && x < location[0] + v.getWidth() && y >= location[1] && y < location[1] + v.getHeight()) {
                        hitOption = true;
                        return;
                    }
                }
            }
        }
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap that misses every leaf view sends event code 1002.
            hitOption = false;
            float x = e.getRawX();
            float y = e.getRawY();
            checkHit(QuestionChoiceView.this, x, y);

            if (!hitOption) {
                eventListener.onDataResult(1002, null, null);
            }
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // This fires only once the tap is known not to be part of a double tap. A miss sends
            // event code 1000.
            hitOption = false;
            float x = e.getRawX();
            float y = e.getRawY();
            checkHit(QuestionChoiceView.this, x, y);

            if (!hitOption) {
                eventListener.onDataResult(1000, null, null);
            }
            return super.onSingleTapConfirmed(e);
        }
    };

}
