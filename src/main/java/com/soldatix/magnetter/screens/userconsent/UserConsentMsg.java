/*
 * A modal dialog that lets the user toggle consent for targeted ads and personal analytics, built
 * from an LML layout whose actors and actions bind to this class's annotated fields and methods.
 * The checkbox states are loaded from the shared UserConsentService when the dialog is built and
 * when it starts to disappear, and they are written back only by the agree action, which also
 * marks consent accepted and dismisses the dialog. The class supplies its own slide-in and
 * slide-out animations to ModalHolder, and the agree button switches to an accent style while both
 * boxes are checked.
 */
package com.soldatix.magnetter.screens.userconsent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.lml.CommonLmlParser;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.common.scene2d.actions.ActionsExt;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.logic.UserConsentService;
import com.github.czyzby.lml.annotation.LmlAction;
import com.github.czyzby.lml.annotation.LmlActor;
import com.github.czyzby.lml.parser.action.ActionContainer;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;
import static com.soldatix.common.scene2d.actions.ActionsExt.origin;

public class UserConsentMsg
        extends ModalHolder
        implements ModalHolder.ContentAnimations<Actor>, ActionContainer {

    private static final Color COLOR_DIM = new Color(0x3c243ad0);

    private final UserConsentService model = App.inst().getDataProvider().getUserConsent();

    @LmlActor("chbTargetAds") CheckBox chbTargetAds;
    @LmlActor("chbPersonalAnalytics") CheckBox chbPersonalAnalytics;
    @LmlActor("btnAgree") Button btnAgree;

    private final TextButtonStyle buttonStyleRegular;
    private final TextButtonStyle buttonStyleAccent;

    public UserConsentMsg() {
        CommonLmlParser lmlParser = App.inst().getLmlParser();
        Skin skin = lmlParser.getData().getDefaultSkin();

        // createView fills the @LmlActor fields and wires the @LmlAction methods, so it must run
        // before updateViewFromModel touches the checkboxes; first() takes the layout's root actor
        // as the modal content.
        Actor content = lmlParser.createView(this, Gdx.files.internal("lml/msg-user-consent.lml")).first();
        content(content);

        buttonStyleRegular = skin.get("msg-box/user-consent/regular", TextButtonStyle.class);
        buttonStyleAccent = skin.get("msg-box/user-consent/accent", TextButtonStyle.class);

        dimDrawable(skin.getDrawable("msg-box/white_pixel"), COLOR_DIM);
        cancelable(true);
        consumeInput(true);
        dismissOnBack(true);
        fadeInDuration(0.15f);
        fadeOutDuration(0.5f);
        ignoreKeys(Input.Keys.F8, Input.Keys.Q);
        fill();
        contentAnimations(this);

        // Update view based on the local model
        updateViewFromModel();
    }

    /**
     * Changes only the checkboxes, not the model, so the values are stored only if the user then
     * agrees; it returns this so it can be chained with the ModalHolder setup calls.
     */
    public UserConsentMsg setAllAgreed() {
        chbTargetAds.setChecked(true);
        chbPersonalAnalytics.setChecked(true);
        return this;
    }

    @LmlAction("onPreferenceChange")
    void onPreferenceChange(CheckBox checkBox) {
        // Clearing first stops a bounce that is still running, so each toggle restarts the squash
        // from full scale.
        checkBox.getImage().clear();
        checkBox.getImage().addAction(sequence(
                origin(Align.center),
                scaleTo(1.4f, 0.8f, 0.0f),
                scaleTo(1.0f, 1.0f, 0.3f, Interpolation.pow5Out)
        ));

        boolean allOptionsSelected = chbTargetAds.isChecked() && chbPersonalAnalytics.isChecked();
        TextButtonStyle buttonStyle = allOptionsSelected ? buttonStyleAccent : buttonStyleRegular;
        // The style swap and bounce happen only when the selection crosses into or out of the
        // all-checked state, so toggling one box while the other stays unchecked leaves the button
        // untouched.
        if (btnAgree.getStyle() != buttonStyle) {
            btnAgree.setStyle(buttonStyle);
            btnAgree.clearActions();
            btnAgree.addAction(sequence(
                    origin(Align.center),
                    scaleTo(1.2f, 0.9f, 0.0f),
                    scaleTo(1.0f, 1.0f, 0.3f, Interpolation.pow5Out)
            ));
        }
    }

    @LmlAction("onAgreeClicked")
    void onAgreeClicked() {
        // The checkbox values are copied into the model before consent is marked accepted and the
        // dialog is dismissed.
        model.setTargetAdsEnabled(chbTargetAds.isChecked());
        model.setPersonalAnalyticsEnabled(chbPersonalAnalytics.isChecked());
        model.markConsentAccepted();

        dismiss();
    }

    @Override
    public void performAppearAnimation(Actor content) {
        // The content stays hidden until the posted sequence runs; it then jumps 200 units right,
        // becomes visible and slides back to its laid-out position over 0.35 s.
        content.setVisible(false);
        content.addAction(ActionsExt.post(sequence(
                Actions.moveBy(200.0f, 0.0f, 0.0f),
                visible(true),
                Actions.moveBy(-200.0f, 0.0f, 0.35f, Interpolation.pow5Out)
        )));
    }

    @Override
    public void performDisappearAnimation(Actor content) {
        // Resetting the checkboxes from the model discards toggles that were never confirmed by
        // agree, so the next showing starts from the stored values.
        updateViewFromModel();

        content.addAction(sequence(
                Actions.moveBy(200.0f, 0.0f, 0.25f, Interpolation.sineIn),
                visible(false)
        ));
    }

    //region UI updates from model

    private void updateViewFromModel() {
        chbTargetAds.setChecked(model.isTargetAdsEnabled());
        chbPersonalAnalytics.setChecked(model.isPersonalAnalyticsEnabled());
    }

    //endregion
}
