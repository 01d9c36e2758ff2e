/*
 * Shows a positioned container for a group element. Its geometry comes from LayoutAttributes, and
 * it can carry an optional EffectPlayer. The constructor copies position and size into int fields
 * in design units, applies alpha and rotation, and creates and restores the effect player only
 * when the effect list is not empty. Layout params are rebuilt from the stored design values each
 * time execute runs. Seek, pause, stop and setEffects reach effects only through that player, so a
 * group built with no effects ignores them all.
 */
package com.quavivik.ocs.playv5.ui.element;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavivik.ocs.player.djinni.EffectInfo;
import com.quavivik.ocs.player.djinni.GroupElementInfo;
import com.quavivik.ocs.player.djinni.LayoutAttributes;
import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.playv5.listener.TaskCallback;
import com.quavivik.ocs.playv5.device.EffectPlayer;
import com.quavivik.ocs.playv5.device.PlayerUtils;
import com.quavivik.ocs.playv5.device.ScreenAdapter;

import java.util.List;

public class GroupElementView extends RelativeLayout implements TaskCallback, ElementListeners.ElementStateCallback, ElementListeners.ElementDataCallback {
  private EffectPlayer effectPlayer;

  private GroupElementInfo groupInfo;

  private LayoutAttributes layoutAttributes;

  /**
   * Position and size are kept in design units and cut to int from the attribute floats, so 120.9
   * becomes 120. They are scaled only when layout params are built.
   */
  private int posY;

  private int posX;

  private int sizeW;

  private int sizeH;

  private List<EffectInfo> effects;

  private List<Trigger> triggers;

  private String label;

  public GroupElementView(Context context, GroupElementInfo info, LayoutAttributes attributes, List<EffectInfo> effects) {
    super(context);
    this.groupInfo = info;
    this.layoutAttributes = attributes;
    this.effects = effects;

    this.applyAttributes();
  }

  private void applyAttributes() {
    this.posX = (int) this.layoutAttributes.getX();
    this.posY = (int) this.layoutAttributes.getY();
    this.sizeW = (int) this.layoutAttributes.getWidth();
    this.sizeH = (int) this.layoutAttributes.getHeight();
    this.setAlpha(this.layoutAttributes.getAlpha());
    this.setRotation(this.layoutAttributes.getRotation());

    // A player exists only for a non-empty effect list. restoreView puts the view into the
    // player's starting state before the first layout.
    if ((this.effects != null) && (this.effects.size() > 0)) {
      this.effectPlayer = new EffectPlayer(this, this.effects);
      this.effectPlayer.restoreView();
    }

    this.updateLayoutParams();
  }

  private void updateLayoutParams() {
    // X and width are scaled with scaleSize, while Y and height use scaleDim, so each axis follows
    // its own ScreenAdapter scaling.
    ViewGroup.LayoutParams params = PlayerUtils.createMarginParams(
      ScreenAdapter.getInstance().scaleSize((float) this.posX),
      ScreenAdapter.getInstance().scaleDim((float) this.posY),
      ScreenAdapter.getInstance().scaleSize((float) this.sizeW),
      ScreenAdapter.getInstance().scaleDim((float) this.sizeH));

    this.setLayoutParams(params);
  }

  @Override
  public void seekTo(int progress) {
    if (this.effectPlayer != null) {
      this.effectPlayer.updateProgress(progress);
    }
  }

  @Override
  public void pauseEffects() {
    if (this.effectPlayer != null) {
      // Stops any running view animation before restoreView, so the player's restored state is not
      // overwritten by an animation still in progress.
      this.clearAnimation();
      this.effectPlayer.restoreView();
    }
  }

  @Override
  public void stopEffectPlayback() {
    if (this.effectPlayer != null) {
      this.effectPlayer.stopPlayback();
    }
  }

  @Override
  public void execute() {
    // Rebuilds the layout params from the stored design values before resetting the effects, so
    // every execution starts from the same box.
    this.updateLayoutParams();
    if (this.effectPlayer != null) {
      this.effectPlayer.reset();
    }
  }

  @Override
  public void setTriggers(List<Trigger> triggers) {
    this.triggers = triggers;
  }

  @Override
  public List<Trigger> getTriggers() {
    return this.triggers;
  }

  @Override
  public void setElementTag(String label) {
    this.label = label;
  }

  @Override
  public String getElementTag() {
    return this.label;
  }

  @Override
  public void setEffects(List<EffectInfo> effects) {
    // Effects added here are passed to the existing player only. If the constructor made no
    // player, they are dropped.
    if (this.effectPlayer != null) {
      this.effectPlayer.startEffects(effects);
    }
  }
}
