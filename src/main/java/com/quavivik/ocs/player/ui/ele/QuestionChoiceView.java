/*
 * Builds a single-choice question view from a QuestionElementInfo. initViews inflates the layout,
 * reads the item map by key into a title, picture, audio, text and picture options, per-option
 * audio and a solution, then adds the options to the screen and restores any saved pick from
 * PlayProgress. Every option is bound to selectListener with its own index, so a pick comes back
 * through onSelected, which marks the correct option, shows the solution, scores a first correct
 * pick and stores a final one. The saved answer and answerIndex are zero-based option indexes,
 * while the question's answer string is one-based. An ACTION_UP that lands on no leaf child sends
 * command 1000 through the CommandListener.
 */
package com.quavivik.ocs.player.ui.ele;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.quavivik.ocs.player.util.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ViewConstructor")
public class QuestionChoiceView extends RelativeLayout {
    private QuestionElementInfo questionInfo;
    private ImageView imageView;
    private TextView titleView;
    private LinearLayout analysisLayout;
    private TextView analysisText;
    private ScrollView scrollView;
    private String solution;
    private String questionId;
    /**
     * Zero-based index of the correct option, derived from the one-based answer string: "3" gives
     * 2.
     */
    private int answerIndex;
    private OcsUiCallback.CommandListener commandListener;
    /**
     * Options in creation order, so a list position always equals the index bound to that option's
     * callback; text options come first, then picture options, and audio is attached to entries
     * already present.
     */
    private ArrayList<View> optionViews = new ArrayList<View>();
    private LinearLayout audioContainer = null;
    private LinearLayout optionsContainer = null;
    /**
     * Row that receives the next picture option in layoutOptions; a new row starts at every even
     * picture count.
     */
    private LinearLayout currentRow = null;
    /**
     * Used to create text options and to start the image activity from the picture's click
     * listener.
     */
    private Context context;

    /**
     * All building happens in the constructor, so the info must already hold its items and answer;
     * a non-numeric answer makes Integer.parseInt throw here.
     */
    public QuestionChoiceView(Context context, QuestionElementInfo info, OcsUiCallback.CommandListener commandListener) {
        super(context);
        this.questionInfo = info;
        this.commandListener = commandListener;
        this.context = context;
        initViews();
    }

    /**
     * Every entry must implement ElementView.OptionItem, or the cast throws ClassCastException.
     */
    private void resetOptions() {
        int count = optionViews.size();
        for (int i = 0; i < count; i++) {
            ElementView.OptionItem view = (ElementView.OptionItem) optionViews.get(i);
            view.resetState();
        }

    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.ocs_player_ele_question_choice_layout, null);
        addView(root);

        imageView = ((ImageView) root.findViewById(R.id.imgContainer));
        titleView = ((TextView) root.findViewById(R.id.txtTitle));
        audioContainer = ((LinearLayout) root.findViewById(R.id.audioContainer));
        optionsContainer = (LinearLayout) root.findViewById(R.id.options);
        analysisLayout = ((LinearLayout) root.findViewById(R.id.analysisLayout));
        analysisText = ((TextView) root.findViewById(R.id.tvAnalysis));
        scrollView = ((ScrollView) root.findViewById(R.id.mainScrollView));

        // Stretches the scroll view to the full screen width in pixels; the cast requires its
        // layout params to be RelativeLayout params.
        if (scrollView != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            ViewGroup.LayoutParams params = scrollView.getLayoutParams();
            ((RelativeLayout.LayoutParams) params).width = dm.widthPixels;
            scrollView.setLayoutParams(params);
        }

        questionId = questionInfo.getQuestionId();
        // For example, an answer of "2" makes the second option, index 1, the correct one.
        answerIndex = Integer.parseInt(questionInfo.getAnswer()) - 1;

        HashMap<String, ArrayList<QuestionItemElementInfo>> map = questionInfo.getQuestionItemsMap();
        // The single-value keys use only their first item; the option keys turn every item into
        // one option, in list order.
        if (map != null && map.size() > 0) {
            List<QuestionItemElementInfo> list = map.get("questionTxt");
            if (list != null && list.size() > 0) {
                showTitle(list.get(0));
            }

            list = map.get("questionPic");
            if (list != null && list.size() > 0) {
                showImage(list.get(0));
            }

            list = map.get("questionAudio");
            if (list != null && list.size() > 0) {
                loadAudio(list.get(0));
            }

            list = map.get("questionTxtOption");
            if (list != null && list.size() > 0) {
                int i = 0;
                for (QuestionItemElementInfo item : list) {
                    String url = item.getContentOrUrl();
                    // Text option i is marked correct when i equals answerIndex and reports index
                    // i when picked.
                    addTextOption(url, i == answerIndex, i);
                    i++;
                }
            }

            list = map.get("questionPicOption");
            if (list != null && list.size() > 0) {
                for (QuestionItemElementInfo item : list) {
                    String url = item.getContentOrUrl();
                    // Picture options follow the text options and take their index from the list
                    // size in addImageOption.
                    addImageOption(url);
                }
            }

            list = map.get("questionAudioOption");
            if (list != null && list.size() > 0) {
                int i = 0;
                for (QuestionItemElementInfo item : list) {
                    // audio options without a matching text option get an empty one
                    if (optionViews == null || i >= optionViews.size()) {
                        addTextOption("", i == answerIndex, i);
                    }
                    // Position i exists by now, so item i's audio goes to option i; a picture
                    // option at that position gets no audio.
                    View temp = optionViews.get(i);
                    if (temp instanceof ChoiceQuestionItem) {
                        ((ChoiceQuestionItem) temp).addAudio(item.getContentOrUrl());
                    }

                    i++;
                }
            }

            list = map.get("questionSolution");
            if (list != null && list.size() > 0) {
                // Kept until showAnalysis, which displays it only after a pick or a restored wrong
                // pick.
                solution = list.get(0).getContentOrUrl();
            }
        }

        // Options reach the screen only after every key is read, so placeholders and picture rows
        // are in place before restoreAnswer marks a saved pick.
        layoutOptions();

        restoreAnswer();
    }

    /**
     * Adds an expanding audio view for the question's own audio, or hides the container when the
     * url is blank.
     */
    private void loadAudio(QuestionItemElementInfo info) {
        String url = info.getContentOrUrl();
        if (!StringUtils.isBlank(url)) {
            AudioElementInfo aInfo = new AudioElementInfo(AudioType.EXPAND, url, false);
            audioContainer.addView(createAudioView(aInfo));
            audioContainer.setVisibility(View.VISIBLE);
        } else {
            audioContainer.setVisibility(View.GONE);
        }
    }

    /**
     * When the question was answered earlier, clears every option, marks the saved index and shows
     * the solution only if that saved pick was wrong.
     */
    private void restoreAnswer() {
        if (PlayProgress.getInstance().isAnswered(questionId)) {
            resetOptions();
            int index = Integer.parseInt(PlayProgress.getInstance().getAnswer(questionId));
            // A saved index beyond the option count marks nothing, but is still compared with
            // answerIndex below.
            if (optionViews != null && optionViews.size() > index) {
                ElementView.OptionItem view = (ElementView.OptionItem) optionViews.get(index);
                view.setAnswer("");
            }
            if (index != answerIndex) {
                showAnalysis();
            }
        }
    }

    /**
     * Shared by every option; data is the index given at bindCallback. For a wrong pick, say index
     * 0 with answerIndex 2, option 2 gets the right-answer background and its mark, and the
     * solution shows either way.
     */
    private ElementView.OptionSelectListener selectListener = new ElementView.OptionSelectListener() {
        @Override
        public void onSelected(Object data, boolean answer) {
            int index = (Integer) data;
            if (answerIndex != index) {
                // highlight the correct option after a wrong pick
                View view = ((BaseChoiceItem) optionViews.get(answerIndex)).getAnswerView();
                ViewUtils.setBackground(view, R.drawable.ocs_btn_qu_choose_right);
                BaseChoiceItem item = (BaseChoiceItem) optionViews.get(answerIndex);

                (item.getRightMarkView()).setVisibility(View.VISIBLE);
            }
            showAnalysis();
            // Score 100 and one correct count are added only while no answer is saved and the pick
            // is correct, so picking again after a saved answer adds nothing.
            if (PlayProgress.getInstance().getAnswer(questionId) == null && answerIndex == index) {
                PlayProgress.getInstance().addScore(100);
                PlayProgress.getInstance().incrementCorrectCount();
            }

            // Only when the option reports true is the pick saved, the first pending entry skipped
            // and, for a correct pick, command 1006 sent.
            if (answer) {
                resetOptions();
                PlayProgress.getInstance().putAnswer(questionId, String.valueOf(index));
                PlayProgress.getInstance().skipFirstPending();
                if (answerIndex == index) {
                    commandListener.notifyCommand(1006, null, null);
                }
                // Scrolls to the bottom after 200 ms, once the solution has been made visible.
                scrollView.postDelayed(new Runnable() {
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 200);


            }
        }
    };

    /**
     * Shows the solution only when one was read; "\r\n" becomes "<br/>" because Html.fromHtml
     * collapses plain line breaks.
     */
    private void showAnalysis() {
        if (!TextUtils.isEmpty(solution)) {
            analysisLayout.setVisibility(View.VISIBLE);
            analysisText.setText(Html.fromHtml(solution.replace("\r\n", "<br/>")));
        }
    }

    /**
     * Non-picture options span the full width with 10 px vertical margins; picture options wrap
     * their content with 10 px on every side.
     */
    private void layoutOptions() {
        int count = optionViews.size();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 10, 0, 10);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imgParams.setMargins(10, 10, 10, 10);

        // image options are laid out two per row
        int j = 0;
        for (int i = 0; i < count; i++) {
            View temp = optionViews.get(i);
            if (temp instanceof ImageChoiceItem) {
                // j counts picture options only, so pictures 0 and 1 share a row, 2 and 3 the
                // next, even with text options between them.
                if (j % 2 == 0) {
                    currentRow = new LinearLayout(getContext());
                    optionsContainer.addView(currentRow);
                    currentRow.setOrientation(LinearLayout.HORIZONTAL);
                }
                if (currentRow != null) {
                    currentRow.addView(temp, imgParams);
                }
                j++;
            } else {
                optionsContainer.addView(temp, params);
            }

        }
    }

    /**
     * A blank title leaves titleView as the layout set it.
     */
    private void showTitle(QuestionItemElementInfo info) {
        String title = info.getContentOrUrl();
        if (!StringUtils.isBlank(title)) {
            titleView.setText(Html.fromHtml(title.replace("\r\n", "<br/>")));
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The caller passes index, which must equal the option's list position, since the listener
     * looks the correct option up by index.
     */
    private void addTextOption(String content, boolean answer, int index) {
        View item = new ChoiceQuestionItem(context, content, answer);
        ((ChoiceQuestionItem) item).bindCallback(selectListener, index);
        optionViews.add(item);
    }

    private void showImage(QuestionItemElementInfo info) {
        String imgUrl = "";
        if (info != null) imgUrl = info.getContentOrUrl();
        Bitmap bitmap = null;

        if (!TextUtils.isEmpty(imgUrl)) {
            if (imgUrl.startsWith("http://") || imgUrl.startsWith("https://")) {
                loadImageUrl(imgUrl);
            } else {
                OCSItemEntity item = OCSPlayerModel.getInstance().getCurrentItem();
                if (item != null) {
                    // With no current item the bare file name is used as the path.
                    imgUrl = item.mMediaPath + File.separator + imgUrl;
                }
                if (!TextUtils.isEmpty(imgUrl)) {
                    int reqWidth = ScreenAdapter.getInstance(getContext()).scaleWidth(100);
                    int reqHeight = ScreenAdapter.getInstance(getContext()).scaleHeight(75);
                    bitmap = BitmapUtils.decodeSampledFile(imgUrl, reqWidth, reqHeight);
                    // Only a decoded local image is shown and, when tapped, opens
                    // OCSPlayerImageActivity with its path in the "imgUrl" extra.
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                        imageView.setVisibility(View.VISIBLE);
                        final String finalImgUrl = imgUrl;
                        imageView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!TextUtils.isEmpty(finalImgUrl)) {
                                    Intent intent = new Intent(context,
                                            OCSPlayerImageActivity.class);
                                    intent.putExtra("imgUrl", finalImgUrl);
                                    QuestionChoiceView.this.context.startActivity(intent);
                                }
                            }
                        });
                    }
                }

            }
        }
    }

    private void loadImageUrl(String imgUrl) {
        ImageLoader.getInstance().displayImage(imgUrl, imageView);
    }

    /**
     * Index is the current list size, so with three text options the first picture gets index 3
     * and is correct when answerIndex is 3.
     */
    private void addImageOption(String imgUrl) {
        int count = optionViews.size();
        View item = new ImageChoiceItem(getContext(), imgUrl, answerIndex == count);
        ((ImageChoiceItem) item).bindCallback(selectListener, count);
        optionViews.add(item);
    }

    private EleAudioView createAudioView(AudioElementInfo info) {
        EleAudioView audioView = null;
        audioView = new EleAudioView(this.getContext(), info, null, null);

        // Each audio view is also added to the list held by the player model's callback.
        OCSPlayerModel.getInstance().getCallback().getAudioViews().add(audioView);

        return audioView;
    }

    /**
     * Set by checkTouchHit during a single ACTION_UP, and cleared at the start of every
     * intercepted event.
     */
    private boolean touchedOption = false;

    /**
     * Only observes touches: the result of super is returned, so events still reach the options.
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
     * Walks every descendant and tests only leaf views, comparing the raw event coordinates with
     * each view's window location and size; one hit is enough to set touchedOption.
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
