/*
 * Runs the screen for one riddle game: the player steps through up to ten clues, spends jokers,
 * proposes an answer or abandons. onCreate shows a waiting dialog and builds the views in initUI,
 * then initVar loads or creates the riddle on a background thread. initVar posts the screen fill
 * to the UI thread through runOnUiThread, and onFinishCollectedData starts loadImgCharacter to
 * find the character picture. The arrow handlers move riddle.getCurrentClue() between a floor
 * (zero or the level's roll-back limit) and index 9, and each forward move can raise
 * getWastedCluesTmp(). Joker handlers check preconditions, may send the player to Store, and
 * charge one joker per riddle by setting clickableInCurrentGame. State is shared through the
 * riddle, player and levelSelected fields, the static GameApp.game, and the GameApp.prefs flags
 * that make tips and dialogs appear once.
 */
package com.minevia.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.flurry.android.FlurryAgent;
import com.minevia.app.animation.Animations;
import com.minevia.app.constants.GraphicsConstants;
import com.minevia.app.dialog.AbandonDialog;
import com.minevia.app.dialog.BonusBienvenueDialog;
import com.minevia.app.dialog.CantUseJokerLetterAndNameDialog;
import com.minevia.app.dialog.ConfirmationJokerUsedDialog;
import com.minevia.app.dialog.DownloadedErrorDialog;
import com.minevia.app.dialog.Joker2CluesDialog;
import com.minevia.app.dialog.Joker2CluesNotAvailableDialog;
import com.minevia.app.dialog.JokerImageDialog;
import com.minevia.app.dialog.JokerImageNotAvailableDialog;
import com.minevia.app.dialog.JokerLetterDialog;
import com.minevia.app.dialog.JokerNameDialog;
import com.minevia.app.dialog.RollBackCluesDialog;
import com.minevia.app.dialog.WaitingDialog;
import com.minevia.engine.GameApp;
import com.minevia.engine.constants.GameConstants;
import com.minevia.engine.database.RiddleDB;
import com.minevia.engine.datatypes.Clue;
import com.minevia.engine.datatypes.Joker2Clues;
import com.minevia.engine.datatypes.JokerImage;
import com.minevia.engine.datatypes.JokerLetter;
import com.minevia.engine.datatypes.JokerName;
import com.minevia.engine.datatypes.Level;
import com.minevia.engine.datatypes.Player;
import com.minevia.engine.datatypes.Riddle;
import com.minevia.engine.fonts.Font;
import com.minevia.engine.helpers.ImageHelper;
import com.minevia.engine.helpers.ImageViewTransformator;
import com.minevia.engine.helpers.ScoreHelper;
import com.minevia.engine.utils.KoaLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * GameRun shows the main info for a game. A riddle, a score, some clues, jokers and many others
 * things.
 */
public class GameRun extends MineviaActivity {
    /**
     * Intent action used to launch the GameRun activity.
     */
    public static final String ACTION = "com.minevia.app.GAMERUN";

    /**
     * Used as the log tag and passed to MineviaActivity.onStart.
     */
    private static final String TAG = "GameRun";

    /**
     * levelSelected and riddle are assigned on initVar's background thread, so the UI handlers can
     * use them only after the loading callback has run.
     */
    private Level levelSelected;
    private Riddle riddle;
    /**
     * Read from GameApp.game on the UI thread at the start of initVar, before the loading thread
     * starts.
     */
    private Player player;

    private ViewFlipper viewFlipper;
    /**
     * Two references that swap roles: nextClueTextView always names the view that showClue writes
     * before flipping, and currentClueTextView names the view on screen.
     */
    private TextView currentClueTextView, nextClueTextView;
    private TextView scoreTextView;
    private TextView numberOfClueTextView, jokerImageCountTextView, jokerLetterCountTextView,
            jokerNameCountTextView, joker2CluesCountTextView;
    private ImageView koalaImageView;
    private Button rightArrowBtn, leftArrowBtn;
    private Button jokerImageBtn, jokerLetterBtn, jokerNameBtn, joker2CluesBtn;
    private Button moreJokerImageBtn, moreJokerLetterBtn, moreJokerNameBtn, moreJoker2CluesBtn;
    private RelativeLayout tutoRelativeLayout1, tutoRelativeLayout2;

    /**
     * Same array as riddle.getClues(), indexed by the zero-based current clue, 0 to 9.
     */
    private Clue[] clues;

    /**
     * Written by loadImgCharacter's thread and true only when a local character picture was found;
     * it decides how the image joker looks and behaves.
     */
    private boolean imgCharacterAvailable;
    /**
     * Index into GraphicsConstants.KOALITUDES of the posture now shown, so updateAttitudeKoala
     * decodes a bitmap only when the posture changes.
     */
    private int koalaRessource;
    /**
     * The arrow flags mirror the arrows' state so updateArrows re-enables only a disabled arrow.
     * shouldDisplayKoala turns false after an OutOfMemoryError in initUI, and that stops every
     * later posture change.
     */
    private boolean rightArrowBtnIsDisable, leftArrowBtnIsDisable, shouldDisplayKoala = true;
    /**
     * These reference the riddle's own joker objects, taken in initVar, so the counter updates see
     * clickableInCurrentGame as the click handlers change it.
     */
    private JokerImage jokerImage;
    private JokerLetter jokerLetter;
    private JokerName jokerName;
    private Joker2Clues joker2Clues;

    /**
     * Kept so onResume can refresh the leaves text while the dialog is open.
     */
    private AbandonDialog abandonDialog;
    /**
     * Shown while the riddle loads and dismissed on the UI thread on both the success path and the
     * error path.
     */
    private WaitingDialog waitingDialog;

    /*
     * (non-Javadoc)
     * @see com.minevia.app.MineviaActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the inherited checkCorrectResume reports false, the activity finishes without
        // building any view.
        if (checkCorrectResume()) {
            waitingDialog = new WaitingDialog(this);
            waitingDialog.show();
            // initUI must run before initVar, because the callbacks that initVar posts use the
            // views that initUI finds.
            initUI();
            initVar();
        } else {
            finish();
        }
    }

    /**
     * Runs on loadImgCharacter's thread after imgCharacterAvailable is set. When a picture exists,
     * it starts another thread that calls downloadAndSaveImg with the same arguments that
     * loadImgCharacter passed to getImage.
     */
    private void updateIconCharacter() {
        if (imgCharacterAvailable) {
            Thread t = new Thread() {
                public void run() {
                    ImageHelper.downloadAndSaveImg(1, riddle.getCharacter().getId(), "");
                }
            };
            t.start();
        }
    }

    /**
     * Loads the riddle in a background thread. For a new game, picks a random riddle and resets
     * its clues and jokers.
     */
    private void initVar() {
        // Taken before the thread starts, so the joker counters read the same Player object the
        // handlers later change.
        player = GameApp.game.getDefaultPlayer();

        Thread thread = new Thread() {
            public void run() {
                // Only a new game builds a fresh riddle. A resumed game takes the riddle already
                // held by GameApp.game.
                if (GameApp.game.getGameState() == GameConstants.GAME_STATE_NEW_GAME) {
                    RiddleDB riddleDB = new RiddleDB(GameRun.this);
                    // The database is opened only for this one random pick and closed right after.
                    riddle = riddleDB.getRandomRiddle();
                    riddleDB.close();

                    // The stored first-try value is copied into firstTryTmp before it is cleared.
                    // The riddle is saved as already played and no longer first try before play
                    // begins.
                    riddle.setFirstTryTmp(riddle.isFirstTry());
                    riddle.setWastedCluesTmp(0);
                    riddle.setAlreadyPlayed(true);
                    riddle.setFirstTry(false);
                    riddle.save(GameRun.this);
                    // Reset to the first clue, with four new joker objects built from false and
                    // zero values.
                    riddle.setCurrentClue(0);
                    riddle.setJokerImage(new JokerImage(false, 0, null));
                    riddle.setJokerLetter(new JokerLetter(false, 0));
                    riddle.setJokerName(new JokerName(false, 0, null));
                    riddle.setJoker2Clues(new Joker2Clues(false, 0));

                    // The name-joker proposals are the secondary character names plus the real
                    // character's name, shuffled so the answer's position tells nothing. With
                    // three secondary names this gives four proposals, which matches the capacity
                    // length+1.
                    ArrayList<String> charactersJokerName = new ArrayList<String>(riddle.getSecondaryCharactersString().length+1);
                    for(String s: riddle.getSecondaryCharactersString()){
                        charactersJokerName.add(s);
                    }
                    if(riddle.getCharacter() == null){
                        KoaLog.logD(TAG, "riddle.getCharacter() is null");
                    }
                    KoaLog.logD(TAG, "id riddle : "+riddle.getId());
                    KoaLog.logD(TAG, "perso secondaire : "+riddle.getSecondaryCharactersString()[0]+" - "+
                                        riddle.getSecondaryCharactersString()[1]+" - "+
                                        riddle.getSecondaryCharactersString()[2]);
                    KoaLog.logD(TAG, "id character : "+riddle.getCharacter().getId());
                    charactersJokerName.add(riddle.getCharacter().getName());
                    Collections.shuffle(charactersJokerName);
                    riddle.getJokerName().setProposals(charactersJokerName);

                    // Storing the riddle here lets getRiddle below return it for both new and
                    // resumed games. The player's wasted tries restart at zero.
                    GameApp.game.setRiddle(riddle);
                    GameApp.game.getDefaultPlayer().setWastedTries(0);

                    // Capptain report
                    getCapptainAgent().sendSessionEvent("New game started", null);
                    FlurryAgent.onEvent("New game started");
                    // End capptain report
                }

                // Both cases reread from GameApp.game. On a resume the riddle can be null, and
                // then the error branch below runs.
                levelSelected = GameApp.game.getLevelSelected();
                riddle = GameApp.game.getRiddle();

                if (riddle != null) {
                    jokerImage = riddle.getJokerImage();
                    jokerLetter = riddle.getJokerLetter();
                    jokerName = riddle.getJokerName();
                    joker2Clues = riddle.getJoker2Clues();
                    // The joker and clue fields point into the riddle, so a joker used later
                    // changes the riddle itself.
                    clues = riddle.getClues();

                    // A resumed game reopens at the furthest clue reached. For example, a
                    // wastedCluesTmp of 5 sets clue index 5, which the counter shows as 6.
                    if (GameApp.game.getGameState() == GameConstants.GAME_STATE_RESUME) {
                        riddle.setCurrentClue(riddle.getWastedCluesTmp());
                    }

                    // Views may only be touched on the UI thread, so the screen fill, tips and
                    // welcome bonus are posted there.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            waitingDialog.dismiss();
                            onFinishCollectedData();
                            
                            initTuto1();
                            // The welcome bonus is given once for each installation: BONUS_WELCOME
                            // is added to the player's virtual money, the player is saved, and the
                            // bonus_begin flag is committed.
                            if(!GameApp.prefs.getBoolean("bonus_begin", false)){
                                BonusBienvenueDialog bonusBienvenueDialog = new BonusBienvenueDialog(GameRun.this);
                                bonusBienvenueDialog.show();
                                GameApp.game.getDefaultPlayer().setTotalVirtualMoney(GameApp.game.getDefaultPlayer().getTotalVirtualMoney()+GameConstants.BONUS_WELCOME);
                                GameApp.game.getDefaultPlayer().save(GameRun.this);
                                GameApp.editor.putBoolean("bonus_begin", true);
                                GameApp.editor.commit();
                            }
                        }
                    });

                    // A joker_name or joker_letter extra opens that joker's flow as soon as
                    // loading ends, as if its button had been pressed. Only one of the two runs,
                    // and joker_name is checked first. The null View is passed on to
                    // closeJokersOnClick, which does not read it.
                    Bundle extras = getIntent().getExtras();
                    if (extras != null) {
                        if (extras.containsKey("joker_name")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    jokerNameBtnOnClick(null);
                                }
                            });
                        } else if (extras.containsKey("joker_letter")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    jokerLetterBtnOnClick(null);
                                }
                            });
                        }
                    }
                } else {
                    // Without a riddle the screen stays empty and only the download error dialog
                    // appears.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            waitingDialog.dismiss();
                            DownloadedErrorDialog downloadedErrorDialog = new DownloadedErrorDialog(GameRun.this);
                            downloadedErrorDialog.show();
                        }
                    });
                }
            }
        };
        thread.start();
    }
    
    /**
     * Shows the reuse tip once (flag tutoJokersReuse), and only when a joker has already been used
     * on this riddle, which happens on a resumed game. The tip sits left of jokersBtn, is
     * top-aligned with it, and is raised by 20 dp through the negative top margin. The flag is
     * committed as soon as the tip is added.
     */
    private void initTuto1(){
        if(!GameApp.prefs.getBoolean("tutoJokersReuse", false) &&
           (riddle.getJokerName().isClickableInCurrentGame() || riddle.getJokerLetter().isClickableInCurrentGame()
                || riddle.getJoker2Clues().isClickableInCurrentGame() || riddle.getJokerImage().isClickableInCurrentGame()) ) {
            
            tutoRelativeLayout1 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tuto_fleche_droite, null);
            
            TextView msgTextView = (TextView) tutoRelativeLayout1.findViewById(R.id.msgTextview);
            msgTextView.setText(getString(R.string.tuto_reuse_joker));
            
            RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
            
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.LEFT_OF, R.id.jokersBtn);
            lp.addRule(RelativeLayout.ALIGN_TOP, R.id.jokersBtn);
            lp.setMargins(0, (int) (-20f * GameApp.SCREEN_DENSITY), 0, 0);
            tutoRelativeLayout1.setLayoutParams(lp);
            
            root.addView(tutoRelativeLayout1);
            
            GameApp.editor.putBoolean("tutoJokersReuse", true);
            GameApp.editor.commit();
        }
    }
    
    /**
     * Shows the jokers tip once (flag tutoJokersGamerun), at the moment wastedCluesTmp reaches 9,
     * the last clue. It is placed like the reuse tip, and rightArrowBtnOnClick calls it after each
     * forward move.
     */
    private void initTuto2(){
        if(!GameApp.prefs.getBoolean("tutoJokersGamerun", false) &&
           (riddle.getWastedCluesTmp() == 9) ) {
            
            tutoRelativeLayout2 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tuto_fleche_droite, null);
            
            TextView msgTextView = (TextView) tutoRelativeLayout2.findViewById(R.id.msgTextview);
            msgTextView.setText(getString(R.string.tuto_jokers_gamerun));
            
            RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
                        
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.LEFT_OF, R.id.jokersBtn);
            lp.addRule(RelativeLayout.ALIGN_TOP, R.id.jokersBtn);
            lp.setMargins(0, (int) (-20f * GameApp.SCREEN_DENSITY), 0, 0);
            tutoRelativeLayout2.setLayoutParams(lp);
            
            root.addView(tutoRelativeLayout2);
            
            GameApp.editor.putBoolean("tutoJokersGamerun", true);
            GameApp.editor.commit();
        }
    }

    /**
     * Looks up the character picture off the UI thread and stores it, or null, in the riddle's
     * image joker. Availability is true exactly when the picture is non-null. updateIconCharacter
     * then runs, and the button look is refreshed on the UI thread.
     */
    private void loadImgCharacter() {
        Thread thread = new Thread() {
            public void run() {
                riddle.getJokerImage().setPicture(ImageHelper.getImage(1, riddle.getCharacter().getId(), ""));

                if (riddle.getJokerImage().getPicture() == null) {
                    imgCharacterAvailable = false;
                } else {
                    imgCharacterAvailable = true;
                }
                KoaLog.logD(TAG, "imgCharacterAvailable : " + imgCharacterAvailable);
                updateIconCharacter();
                runOnUiThread(new Runnable() {
                    public void run() {
                        KoaLog.logD(TAG, "updateAvailabilityJokerImage");
                        updateAvailabilityJokerImage();
                    }
                });
            };
        };
        thread.start();
    }

    /**
     * Inflates game_run, binds every view the handlers use, and gives the counters and the propose
     * button the bold font.
     */
    private void initUI() {
        setContentView(R.layout.game_run);

        ImageView treeImageView = (ImageView) findViewById(R.id.rootImageView);
        koalaImageView = (ImageView) findViewById(R.id.koalaImageView);

        Button proposerBtn = (Button)findViewById(R.id.proposerBtn);

        rightArrowBtn = (Button) findViewById(R.id.rightArrowBtn);
        leftArrowBtn = (Button) findViewById(R.id.leftArrowBtn);

        jokerImageBtn = (Button) findViewById(R.id.jokerImageBtn);
        jokerLetterBtn = (Button) findViewById(R.id.jokerLetterBtn);
        jokerNameBtn = (Button) findViewById(R.id.jokerNameBtn);
        joker2CluesBtn = (Button) findViewById(R.id.joker2CluesBtn);
        
        moreJokerImageBtn = (Button) findViewById(R.id.moreJokerImageBtn);
        moreJokerLetterBtn = (Button) findViewById(R.id.moreJokerLetterBtn);
        moreJokerNameBtn = (Button) findViewById(R.id.moreJokerNameBtn);
        moreJoker2CluesBtn = (Button) findViewById(R.id.moreJoker2CluesBtn);

        scoreTextView = (TextView) findViewById(R.id.scoreTextView);
        currentClueTextView = (TextView) findViewById(R.id.indiceTextView1);
        nextClueTextView = (TextView) findViewById(R.id.indiceTextView2);
        numberOfClueTextView = (TextView) findViewById(R.id.numberOfClueTextView);

        jokerImageCountTextView = (TextView) findViewById(R.id.jokerImageCountTextView);
        jokerLetterCountTextView = (TextView) findViewById(R.id.jokerLetterCountTextView);
        jokerNameCountTextView = (TextView) findViewById(R.id.jokerNameCountTextView);
        joker2CluesCountTextView = (TextView) findViewById(R.id.joker2CluesCountTextView);

        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);

        scoreTextView.setTypeface(Font.masalaBold);
        numberOfClueTextView.setTypeface(Font.masalaBold);
        jokerImageCountTextView.setTypeface(Font.masalaBold);
        jokerLetterCountTextView.setTypeface(Font.masalaBold);
        jokerNameCountTextView.setTypeface(Font.masalaBold);
        joker2CluesCountTextView.setTypeface(Font.masalaBold);
        proposerBtn.setTypeface(Font.masalaBold);

        // Decoding the tree and the first koala posture can exhaust memory, so both are decoded
        // inside this try.
        try {
            // Init trees
            Bitmap treeBmp = BitmapFactory.decodeResource(this.getResources(), GraphicsConstants.getCorrectTree());
            Bitmap koalaBmp = BitmapFactory.decodeResource(this.getResources(), GraphicsConstants.KOALITUDES[0]);
            treeImageView.setImageBitmap(treeBmp);
            koalaImageView.setImageBitmap(koalaBmp);
            // 0 matches KOALITUDES[0], the posture just shown.
            koalaRessource = 0;

            // Both image views are sized by ImageViewTransformator, and the koala view is sized
            // from the bitmap's own width and height.
            ImageViewTransformator.transformTreeImageView(treeImageView);
            ImageViewTransformator.transformKoalaImageView(koalaBmp.getWidth(), koalaBmp.getHeight(), koalaImageView);

        } catch (OutOfMemoryError ooe) {
            // After this error the koala keeps whatever it shows, because updateAttitudeKoala
            // returns at once.
            shouldDisplayKoala = false;
            System.gc();
            ooe.printStackTrace();
        }
    }

    /**
     * onFinishCollectedData is launched when riddle is correctly loaded and init variables like
     * Player and Level.
     */
    private void onFinishCollectedData() {
        // Runs on the UI thread once the riddle is loaded. On this first call
        // imgCharacterAvailable is still false, so a player who owns image jokers sees the greyed
        // button until loadImgCharacter posts its own refresh.
        updateScoreTextView();
        updateArrows();
        updateNumberOfClueTextView();
        updateAvailabilityJokerImage();
        updateAvailabilityJoker2Clue();
        updateCounterJokers();
        
        loadImgCharacter();

        // The first clue is written straight into the visible view, with no slide.
        currentClueTextView.setText(clues[riddle.getCurrentClue()].getClue());
    }

    /**
     * updateArrows manages all behaviours and animations for arrows on gamerun screen.
     */
    private void updateArrows() {
        // Index 9 is the tenth and last clue, so only the right arrow is disabled there. Each
        // branch changes only the arrows it names.
        if (riddle.getCurrentClue() == 9) {
            disableRightArrow();
        } else if (riddle.getCurrentClue() == 0 || riddle.getCurrentClue() == riddle.getWastedCluesTmp() - levelSelected.getRollBackClues()) {
            // Difficulty 1 always disables left at the floor. For difficulties 2 to 4 the pref
            // test below leaves the arrow clickable until its flag is set, and any other
            // difficulty makes the negated test true, which disables the arrow.
            if (levelSelected.getDifficulty() == 1) {
                disableLeftArrow();
            } else {
                // Left arrow stays clickable until the roll back dialog of this difficulty has been shown
                if (!(levelSelected.getDifficulty() == 2 && !GameApp.prefs.getBoolean("rollback_clue_1", false) ||
                    levelSelected.getDifficulty() == 3 && !GameApp.prefs.getBoolean("rollback_clue_2", false) ||
                    levelSelected.getDifficulty() == 4 && !GameApp.prefs.getBoolean("rollback_clue_3", false))) {
                    disableLeftArrow();
                }
            }
        } else {
            if (leftArrowBtnIsDisable)
                enableLeftArrow();
            if (rightArrowBtnIsDisable)
                enableRightArrow();
        }
    }

    private void disableLeftArrow() {
        leftArrowBtn.setClickable(false);
        leftArrowBtn.setBackgroundResource(R.drawable.left1);
        Drawable d = leftArrowBtn.getBackground();
        // mutate() gives this button its own drawable state, so the alpha of 100 out of 255 does
        // not fade other users of the same resource.
        d.mutate().setAlpha(100);
        leftArrowBtn.setBackgroundDrawable(d);
        leftArrowBtnIsDisable = true;
    }

    private void enableLeftArrow() {
        leftArrowBtn.setClickable(true);
        // A fresh resource replaces the faded drawable, so full opacity comes back with it.
        leftArrowBtn.setBackgroundResource(R.drawable.left);
        leftArrowBtnIsDisable = false;
    }

    private void disableRightArrow() {
        rightArrowBtn.setClickable(false);
        rightArrowBtn.setBackgroundResource(R.drawable.right1);
        Drawable d = rightArrowBtn.getBackground();
        d.mutate().setAlpha(100);
        rightArrowBtn.setBackgroundDrawable(d);
        rightArrowBtnIsDisable = true;
    }

    private void enableRightArrow() {
        rightArrowBtn.setClickable(true);
        rightArrowBtn.setBackgroundResource(R.drawable.right);
        rightArrowBtnIsDisable = false;
    }

    /**
     * Show clue for riddle when animationFromRight is true or false.
     * @param animationFromRight boolean
     */
    private void showClue(boolean animationFromRight) {
        // Reads the clue for the index that the caller has already moved. A forward move slides in
        // from the right and a backward move from the left.
        String clue = clues[riddle.getCurrentClue()].getClue();
        if (animationFromRight) {
            viewFlipper.setInAnimation(Animations.getInFromRightAnimation(Animations.INDICES_SLIDE_DURATION));
            viewFlipper.setOutAnimation(Animations.getOutToLeftAnimation(Animations.INDICES_SLIDE_DURATION));
        } else {
            viewFlipper.setInAnimation(Animations.getInFromLeftAnimation(Animations.INDICES_SLIDE_DURATION));
            viewFlipper.setOutAnimation(Animations.getOutToRightAnimation(Animations.INDICES_SLIDE_DURATION));
        }
        // The text goes into the hidden view before showNext brings that view on screen. The swap
        // that follows keeps the two references in step with the flipper.
        nextClueTextView.setText(clue);
        viewFlipper.showNext();

        flipClueTextViews();
    }

    /** Flip between draw and load clue TextViews. */
    private void flipClueTextViews() {
        TextView tmpTextView = currentClueTextView;
        currentClueTextView = nextClueTextView;
        nextClueTextView = tmpTextView;
    }

    /** updateScoreTextView updates the score. */
    private void updateScoreTextView() {
        // The empty check comes first so parseInt never sees an empty string on the first call.
        // The text changes only when the score differs from what is shown.
        if ("".equals(scoreTextView.getText().toString())
                || Integer.parseInt(scoreTextView.getText().toString()) != getScore()) {
            String score = String.valueOf(getScore());
            // Text size shrinks with the number of digits: 120 uses 17, 45 uses 22 and 7 uses 25.
            // A negative value such as "-5" counts its sign as a digit.
            if (score.length() >= 3) {
                scoreTextView.setTextSize(17);
            } else if (score.length() == 2) {
                scoreTextView.setTextSize(22);
            } else {
                scoreTextView.setTextSize(25);
            }
            scoreTextView.setText(score);
        }
    }

    /**
     * getScore return the value for the current riddle.
     * @return integer
     */
    private int getScore() {
        // levelSelected and riddle are the game's own, which ScoreHelper counts.
        return ScoreHelper.getScore();
    }

    /** updateNumberOfClueTextView updates the number of the current clue. */
    private void updateNumberOfClueTextView() {
        // The stored index is zero-based and the display is one-based, so index 9 shows "10".
        numberOfClueTextView.setText(String.valueOf(riddle.getCurrentClue() + 1));
    }

    /** updateCounterJokers updates all counters for all kind of jokers. */
    private void updateCounterJokers() {
        updateCounterJokersImage();
        updateCounterJokersLetter();
        updateCounterJokersName();
        updateCounterJokers2Clues();
    }

    /** updateCounterJokersImage updates the counter for Jokers image. */
    private void updateCounterJokersImage() {
        // With no joker owned and none used on this riddle, the count is swapped for the more
        // button, but only if the count is still visible. Otherwise an active joker gets its
        // pressed look, the count is shown, the more button is hidden, and the owned amount is
        // written. The three counters below follow the same rule.
        if (!jokerImage.isClickableInCurrentGame() && player.getJokerImageAmount() == 0) {
            if (jokerImageCountTextView.getVisibility() == View.VISIBLE) {
                moreJokerImageBtn.setVisibility(View.VISIBLE);
                jokerImageCountTextView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (jokerImage.isClickableInCurrentGame()) {
                jokerImageBtn.setBackgroundResource(R.drawable.joker_image_down);
            }
            if (jokerImageCountTextView.getVisibility() != View.VISIBLE) {
                jokerImageCountTextView.setVisibility(View.VISIBLE);
            }
            if (moreJokerImageBtn.getVisibility() == View.VISIBLE) {
                moreJokerImageBtn.setVisibility(View.GONE);
            }
            jokerImageCountTextView.setText(String.valueOf(player.getJokerImageAmount()));
        }
    }

    /** updateCounterJokersLetter updates the counter for Jokers letter. */
    private void updateCounterJokersLetter() {
        // Same rule as the image counter, applied to the letter joker.
        if (!jokerLetter.isClickableInCurrentGame() && player.getJokerLetterAmount() == 0) {
            if (jokerLetterCountTextView.getVisibility() == View.VISIBLE) {
                moreJokerLetterBtn.setVisibility(View.VISIBLE);
                jokerLetterCountTextView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (jokerLetter.isClickableInCurrentGame()) {
                jokerLetterBtn.setBackgroundResource(R.drawable.joker_lettres_down);
            }
            if (jokerLetterCountTextView.getVisibility() != View.VISIBLE) {
                jokerLetterCountTextView.setVisibility(View.VISIBLE);
            }
            if (moreJokerLetterBtn.getVisibility() == View.VISIBLE) {
                moreJokerLetterBtn.setVisibility(View.GONE);
            }
            jokerLetterCountTextView.setText(String.valueOf(player.getJokerLetterAmount()));
        }
    }

    /** updateCounterJokersName updates the counter for Jokers name. */
    private void updateCounterJokersName() {
        // Same rule as the image counter, applied to the name joker.
        if (!jokerName.isClickableInCurrentGame() && player.getJokerNameAmount() == 0) {
            if (jokerNameCountTextView.getVisibility() == View.VISIBLE) {
                moreJokerNameBtn.setVisibility(View.VISIBLE);
                jokerNameCountTextView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (jokerName.isClickableInCurrentGame()) {
                jokerNameBtn.setBackgroundResource(R.drawable.joker_choix_down);
            }
            if (jokerNameCountTextView.getVisibility() != View.VISIBLE) {
                jokerNameCountTextView.setVisibility(View.VISIBLE);
            }
            if (moreJokerNameBtn.getVisibility() == View.VISIBLE) {
                moreJokerNameBtn.setVisibility(View.GONE);
            }
            jokerNameCountTextView.setText(String.valueOf(player.getJokerNameAmount()));
        }
    }
    
    /** updateCounterJokers2Clues updates the counter for Jokers 2 clues. */
    private void updateCounterJokers2Clues() {
        // Same rule as the image counter, applied to the two-clues joker.
        if (!joker2Clues.isClickableInCurrentGame()  && player.getJoker2CluesAmount() == 0) {
            if (joker2CluesCountTextView.getVisibility() == View.VISIBLE) {
                KoaLog.logD(TAG, "player.getJoker2CluesAmount() : "+player.getJoker2CluesAmount());
                moreJoker2CluesBtn.setVisibility(View.VISIBLE);
                joker2CluesCountTextView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (joker2Clues.isClickableInCurrentGame() ) {
                joker2CluesBtn.setBackgroundResource(R.drawable.joker_plus2_down);
            }
            if (joker2CluesCountTextView.getVisibility() != View.VISIBLE) {
                joker2CluesCountTextView.setVisibility(View.VISIBLE);
            }
            if (moreJoker2CluesBtn.getVisibility() == View.VISIBLE) {
                moreJoker2CluesBtn.setVisibility(View.GONE);
            }

            joker2CluesCountTextView.setText(String.valueOf(player.getJoker2CluesAmount()));
        }
    }

    /**
     * updateAvailabilityJokerImage updates the look of the image joker button: greyed when the
     * character picture is missing, normal otherwise. The button stays clickable.
     */
    private void updateAvailabilityJokerImage() {
        // Only a player who owns image jokers sees the greyed look. With none owned, the normal
        // look stays and the counter logic shows the more button.
        if (!imgCharacterAvailable && player.getJokerImageAmount() > 0) {
            jokerImageBtn.setBackgroundResource(R.drawable.joker_image_up1);
            Drawable d = jokerImageBtn.getBackground();
            d.mutate().setAlpha(100);
            jokerImageBtn.setBackgroundDrawable(d);
        } else {
            jokerImageBtn.setBackgroundResource(R.drawable.joker_image_up);
        }
    }

    /**
     * updateAvailabilityJoker2Clue updates the look of the "ajout de 2 indices" button. If the
     * riddle has fewer than 12 clues, the button is shown as disabled.
     */
    private void updateAvailabilityJoker2Clue() {
        // Below 12 clues the button is only greyed here, and joker2CluesBtnOnClick refuses it with
        // its own dialog. Nothing in this method restores the normal look.
        if (riddle.getClues().length < 12) {
            joker2CluesBtn.setBackgroundResource(R.drawable.joker_plus2_up1);
            Drawable d = joker2CluesBtn.getBackground();
            d.mutate().setAlpha(100);
            joker2CluesBtn.setBackgroundDrawable(d);
        }
    }

    /** updateAttitudeKoala manages postures for Koala. */
    private void updateAttitudeKoala() {
        if (!shouldDisplayKoala)
            return;
        try {
            // Posture follows the one-based clue number: 1-2 give 0, 3-4 give 1, 5-6 give 2, 7-8
            // give 3 or 4 at random on each call, and 9 or more give 5. For example, index 4
            // becomes clue 5, which gives posture 2.
            int currentIndice = riddle.getCurrentClue() + 1;
            Bitmap koalaBmp = null;
            KoaLog.logD(TAG, "currentIndice : " + currentIndice);

            if (currentIndice <= 2) { // koala 0
                if (koalaRessource != 0) {
                    koalaBmp = BitmapFactory.decodeResource(this.getResources(), GraphicsConstants.KOALITUDES[0]);
                    koalaImageView.setImageBitmap(koalaBmp);
                    koalaRessource = 0;
                }
            } else if (currentIndice <= 4) { // koala 1
                if (koalaRessource != 1) {
                    koalaBmp = BitmapFactory.decodeResource(this.getResources(), GraphicsConstants.KOALITUDES[1]);
                    koalaImageView.setImageBitmap(koalaBmp);
                    koalaRessource = 1;
                }
            } else if (currentIndice <= 6) { // koala 2
                if (koalaRessource != 2) {
                    koalaBmp = BitmapFactory.decodeResource(this.getResources(), GraphicsConstants.KOALITUDES[2]);
                    koalaImageView.setImageBitmap(koalaBmp);
                    koalaRessource = 2;
                }
            } else if (currentIndice <= 8) { // koala 3 or 4, picked at random
                if (new Random().nextInt(2) == 0) {
                    if (koalaRessource != 3) {
                        koalaBmp = BitmapFactory.decodeResource(this.getResources(), GraphicsConstants.KOALITUDES[3]);
                        koalaImageView.setImageBitmap(koalaBmp);
                        koalaRessource = 3;
                    }
                } else {
                    if (koalaRessource != 4) {
                        koalaBmp = BitmapFactory.decodeResource(this.getResources(), GraphicsConstants.KOALITUDES[4]);
                        koalaImageView.setImageBitmap(koalaBmp);
                        koalaRessource = 4;
                    }
                }
            } else if (currentIndice > 8) { // koala 5
                if (koalaRessource != 5) {
                    koalaBmp = BitmapFactory.decodeResource(this.getResources(), GraphicsConstants.KOALITUDES[5]);
                    koalaImageView.setImageBitmap(koalaBmp);
                    koalaRessource = 5;
                }
            }
            // koalaBmp stays null when the posture did not change, so resizing happens only after
            // a new decode.
            if (koalaBmp != null) {
                ImageViewTransformator.transformKoalaImageView(koalaBmp.getWidth(), koalaBmp.getHeight(), koalaImageView);
            }
        } catch (OutOfMemoryError oome) {
            oome.printStackTrace();
        }
    }

    /**
     * Fades jokersBtn out over 200 ms and removes it from layout.
     */
    private void hideJokerBtn() {
        Button jokersBtn = (Button) findViewById(R.id.jokersBtn);
        AlphaAnimation aa = new AlphaAnimation(1, 0);
        aa.setDuration(200);
        jokersBtn.startAnimation(aa);
        jokersBtn.setVisibility(View.GONE);
    }

    private void showJokerBtn() {
        Button jokersBtn = (Button) findViewById(R.id.jokersBtn);
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        aa.setDuration(200);
        jokersBtn.startAnimation(aa);
        jokersBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the joker panel with a 175 ms slide from the bottom. The intercept layer blocks taps
     * on the screen behind it, and the jokers button and any tip are hidden.
     */
    public void jokersOnClick(View v) {
        LinearLayout jokerSlideLinearLayout = (LinearLayout) findViewById(R.id.jokerSlideLinearLayout);
        RelativeLayout interceptClickRelativeLayout = (RelativeLayout) findViewById(R.id.interceptClickRelativeLayout);

        jokerSlideLinearLayout.setVisibility(View.VISIBLE);
        jokerSlideLinearLayout.startAnimation(Animations.getInFromBottomAnimationJokers(175));
        Button closeJokerBtn = (Button) findViewById(R.id.closeJokerBtn);
        closeJokerBtn.setVisibility(View.VISIBLE);
        closeJokerBtn.startAnimation(Animations.getInFromBottomAnimationJokers(175));
        interceptClickRelativeLayout.setVisibility(View.VISIBLE);
        hideJokerBtn();
        if(tutoRelativeLayout1 != null)
            tutoRelativeLayout1.setVisibility(View.GONE);
        if(tutoRelativeLayout2 != null)
            tutoRelativeLayout2.setVisibility(View.GONE);
    }

    /**
     * Reverses jokersOnClick: panel, close button and intercept layer go away and jokersBtn fades
     * back in. Each joker handler calls this before showing its dialog.
     */
    public void closeJokersOnClick(View v) {
        LinearLayout jokerSlideLinearLayout = (LinearLayout) findViewById(R.id.jokerSlideLinearLayout);
        RelativeLayout interceptClickRelativeLayout = (RelativeLayout) findViewById(R.id.interceptClickRelativeLayout);
        jokerSlideLinearLayout.startAnimation(Animations.getOutFromTopAnimationJokers(175));
        jokerSlideLinearLayout.setVisibility(View.GONE);
        Button closeJokerBtn = (Button) findViewById(R.id.closeJokerBtn);
        closeJokerBtn.startAnimation(Animations.getOutFromTopAnimationJokers(175));
        closeJokerBtn.setVisibility(View.GONE);
        interceptClickRelativeLayout.setVisibility(View.GONE);
        showJokerBtn();
    }

    public void jokerSlideOnClick(View v) {
    }

    /**
     * The tips are hidden on any arrow press.
     */
    public void leftArrowBtnOnClick(View v) {
        if(tutoRelativeLayout1 != null)
            tutoRelativeLayout1.setVisibility(View.GONE);
        if(tutoRelativeLayout2 != null)
            tutoRelativeLayout2.setVisibility(View.GONE);
        // A step back is allowed only above zero and above the roll-back floor. It refreshes the
        // arrows, the counter and the koala, but not the score.
        if (riddle.getCurrentClue() > 0 && riddle.getCurrentClue() > riddle.getWastedCluesTmp() - levelSelected.getRollBackClues()) {
            riddle.setCurrentClue(riddle.getCurrentClue() - 1);
            showClue(false);
            updateArrows();
            updateNumberOfClueTextView();
            updateAttitudeKoala();

        } else if (levelSelected.getDifficulty() != 1) {
            RollBackCluesDialog rollBackCluesDialog = new RollBackCluesDialog(this);
            if (levelSelected.getDifficulty() == 2) {
                rollBackCluesDialog.setMessage(getString(R.string.rollback_clues_2));
                GameApp.editor.putBoolean("rollback_clue_1", true);
            } else if (levelSelected.getDifficulty() == 3) {
                rollBackCluesDialog.setMessage(getString(R.string.rollback_clues_3));
                GameApp.editor.putBoolean("rollback_clue_2", true);
            } else if (levelSelected.getDifficulty() == 4) {
                rollBackCluesDialog.setMessage(getString(R.string.rollback_clues_4));
                GameApp.editor.putBoolean("rollback_clue_3", true);
            }
            GameApp.editor.commit();
            rollBackCluesDialog.show();
            updateArrows();
        }
    }

    public void rightArrowBtnOnClick(View v) {
        if(tutoRelativeLayout1 != null)
            tutoRelativeLayout1.setVisibility(View.GONE);
        if(tutoRelativeLayout2 != null)
            tutoRelativeLayout2.setVisibility(View.GONE);
        // Moves forward while below the last index, 9. wastedCluesTmp keeps the highest index
        // reached: with 3 wasted and the player at 3, a step gives 4. After going back to 2, a
        // step to 3 leaves it at 4.
        if (riddle.getCurrentClue() < 9) {
            riddle.setCurrentClue(riddle.getCurrentClue() + 1);
            if (riddle.getCurrentClue() > riddle.getWastedCluesTmp()) {
                riddle.setWastedCluesTmp(riddle.getCurrentClue());
            }
            showClue(true);
            updateArrows();
            updateNumberOfClueTextView();
            // Only forward moves refresh the score, and then initTuto2 checks for the last-clue
            // tip.
            updateScoreTextView();
            updateAttitudeKoala();
            initTuto2();
        }
    }

    public void proposerBtnOnClick(View v) {
        // Opens the answer screen with no flags or extras.
        Proposition.startActivity(this, null, null);
    }

    public void abandonBtnOnClick(View v) {
        // Stored in the field so onResume can refresh the dialog after the player returns.
        abandonDialog = new AbandonDialog(this);
        abandonDialog.show();
    }

    public void jokerImageBtnOnClick(View v) {
        // Checks run in order: a missing picture while jokers are owned, then a confirmation until
        // dialog_joker_image is set, then the store when no joker is owned and none is active, and
        // last the joker dialog. Code 0 is passed to the confirmation dialog.
        if (!imgCharacterAvailable && player.getJokerImageAmount() > 0) {
            JokerImageNotAvailableDialog jokerImageNotAvailableDialog = new JokerImageNotAvailableDialog(this);
            jokerImageNotAvailableDialog.show();
        } else {
            if(!GameApp.prefs.getBoolean("dialog_joker_image", false)){
                ConfirmationJokerUsedDialog confirmationJokerUsedDialog = new ConfirmationJokerUsedDialog(this, 0);
                confirmationJokerUsedDialog.show();
            } else {
                if (player.getJokerImageAmount() == 0 && !riddle.getJokerImage().isClickableInCurrentGame()) {
                    Bundle extras = new Bundle();
                    extras.putInt("selectedTab", Store.TAB_JOKERS);
                    extras.putInt("selectedJoker", Store.JOKER_IMAGE);
                    Store.startActivity(this, null, extras);
                } else {
                    closeJokersOnClick(v);
                    JokerImageDialog jokerImageDialog = new JokerImageDialog(this);
                    jokerImageDialog.show();
                    // A joker is charged only the first time per riddle. Once
                    // clickableInCurrentGame is true, reopening is free: with 2 owned, the first
                    // use leaves 1 and a second open still leaves 1.
                    if (!riddle.getJokerImage().isClickableInCurrentGame()) {
                        player.setJokerImageAmount(player.getJokerImageAmount() - 1);
                        riddle.getJokerImage().setClickableInCurrentGame(true);
                        player.save(this);

                        updateCounterJokersImage();
                    }
                }
            }
        }
    }

    public void jokerLetterBtnOnClick(View v) {
        // Letter and name jokers exclude each other on one riddle, so a name joker already active
        // blocks this one. jokerNameBtnOnClick applies the mirror check.
        if (riddle.getJokerName().isClickableInCurrentGame()) {
            CantUseJokerLetterAndNameDialog cantUseJokerLetterAndNameDialog = new CantUseJokerLetterAndNameDialog(this);
            cantUseJokerLetterAndNameDialog.show();
        } else {
            if(!GameApp.prefs.getBoolean("dialog_joker_carre", false)){
                ConfirmationJokerUsedDialog confirmationJokerUsedDialog = new ConfirmationJokerUsedDialog(this, 2);
                confirmationJokerUsedDialog.show();
            } else {
                // The same store, dialog and charge-once sequence as the image joker, with code 2
                // for the confirmation and the dialog_joker_carre flag.
                if (player.getJokerLetterAmount() == 0 && !riddle.getJokerLetter().isClickableInCurrentGame()) {
                    Bundle extras = new Bundle();
                    extras.putInt("selectedTab", Store.TAB_JOKERS);
                    extras.putInt("selectedJoker", Store.JOKER_LETTER);
                    Store.startActivity(this, null, extras);
                } else {
                    closeJokersOnClick(v);
                    JokerLetterDialog jokerLetterDialog = new JokerLetterDialog(this);
                    jokerLetterDialog.show();
                    if (!riddle.getJokerLetter().isClickableInCurrentGame()) {
                        player.setJokerLetterAmount(player.getJokerLetterAmount() - 1);
                        riddle.getJokerLetter().setClickableInCurrentGame(true);
                        player.save(this);

                        updateCounterJokersLetter();
                    }
                }
            }
        }
    }
    
    public void jokerNameBtnOnClick(View v) {
        // Blocked when the letter joker is already active on this riddle.
        if (riddle.getJokerLetter().isClickableInCurrentGame()) {
            CantUseJokerLetterAndNameDialog cantUseJokerLetterAndNameDialog = new CantUseJokerLetterAndNameDialog(this);
            cantUseJokerLetterAndNameDialog.show();
        } else {
            if(!GameApp.prefs.getBoolean("dialog_joker_lettres", false)){
                ConfirmationJokerUsedDialog confirmationJokerUsedDialog = new ConfirmationJokerUsedDialog(this, 1);
                confirmationJokerUsedDialog.show();
            } else {
                // The same store, dialog and charge-once sequence, with code 1 for the
                // confirmation and the dialog_joker_lettres flag.
                if (player.getJokerNameAmount() == 0 && !riddle.getJokerName().isClickableInCurrentGame()) {
                    Bundle extras = new Bundle();
                    extras.putInt("selectedTab", Store.TAB_JOKERS);
                    extras.putInt("selectedJoker", Store.JOKER_NAME);
                    Store.startActivity(this, null, extras);
                } else {
                    closeJokersOnClick(v);
                    JokerNameDialog jokerNameDialog = new JokerNameDialog(this);
                    jokerNameDialog.show();
                    if (!riddle.getJokerName().isClickableInCurrentGame()) {
                        player.setJokerNameAmount(player.getJokerNameAmount() - 1);
                        riddle.getJokerName().setClickableInCurrentGame(true);
                        player.save(this);

                        updateCounterJokersName();
                    }
                }
            }
        }
    }

    public void joker2CluesBtnOnClick(View v) {
        // Riddles with fewer than 12 clues cannot take this joker, which matches the greyed look
        // from updateAvailabilityJoker2Clue.
        if (riddle.getClues().length < 12) {
            Joker2CluesNotAvailableDialog joker2ClueNotAvailableDialog = new Joker2CluesNotAvailableDialog(this);
            joker2ClueNotAvailableDialog.show();
        } else {
            if(!GameApp.prefs.getBoolean("confirmation_joker_2_clues_used", false)){
                ConfirmationJokerUsedDialog confirmationJokerUsedDialog = new ConfirmationJokerUsedDialog(this, 3);
                confirmationJokerUsedDialog.show();
            } else {
                // The same store, dialog and charge-once sequence, with code 3 for the
                // confirmation and the confirmation_joker_2_clues_used flag.
                if (player.getJoker2CluesAmount() == 0 && !riddle.getJoker2Clues().isClickableInCurrentGame()) {
                    Bundle extras = new Bundle();
                    extras.putInt("selectedTab", Store.TAB_JOKERS);
                    extras.putInt("selectedJoker", Store.JOKER_2_CLUES);
                    Store.startActivity(this, null, extras);
                } else {
                    closeJokersOnClick(v);
                    Joker2CluesDialog joker2CluesDialog = new Joker2CluesDialog(this);
                    joker2CluesDialog.show();
                    if (!riddle.getJoker2Clues().isClickableInCurrentGame()) {
                        player.setJoker2CluesAmount(player.getJoker2CluesAmount() - 1);
                        riddle.getJoker2Clues().setClickableInCurrentGame(true);
                        player.save(this);

                        updateCounterJokers2Clues();
                    }
                }
            }
        }
    }
    
    
    /**
     * Hides whichever tips were added, and either one may be null.
     */
    public void closeTutoOnClick(View v){
       if(tutoRelativeLayout1 != null){
           tutoRelativeLayout1.setVisibility(View.GONE);
       }
       if(tutoRelativeLayout2 != null){
           tutoRelativeLayout2.setVisibility(View.GONE);
       }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back starts LevelSelection with CLEAR_TOP. super.onKeyDown still receives the back
            // key afterwards.
            LevelSelection.startActivity(this, new int[] { Intent.FLAG_ACTIVITY_CLEAR_TOP }, null);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        // Passes TAG to the MineviaActivity overload of onStart.
        super.onStart(TAG);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        if (GameApp.SCREEN_HEIGHT == 0 || GameApp.SCREEN_WIDTH == 0) {
        } else {
            if (abandonDialog != null && abandonDialog.isShowing())
                abandonDialog.updateLeavesTextView();

            // Refreshes the counters when the player comes back, for example from Store after a
            // purchase. Only non-zero amounts are rewritten, and a count of zero leaves the view
            // as it was.
            if (player != null) {
                if (player.getJokerImageAmount() != 0) {
                    if (moreJokerImageBtn.getVisibility() == View.VISIBLE) {
                        moreJokerImageBtn.setVisibility(View.GONE);
                        jokerImageCountTextView.setVisibility(View.VISIBLE);
                    }
                    jokerImageCountTextView.setText(String.valueOf(player.getJokerImageAmount()));
                }
    
                if (player.getJokerLetterAmount() != 0) {
                    if (moreJokerLetterBtn.getVisibility() == View.VISIBLE) {
                        moreJokerLetterBtn.setVisibility(View.GONE);
                        jokerLetterCountTextView.setVisibility(View.VISIBLE);
                    }
                    jokerLetterCountTextView.setText(String.valueOf(player.getJokerLetterAmount()));
                }
    
                if (player.getJokerNameAmount() != 0) {
                    if (moreJokerNameBtn.getVisibility() == View.VISIBLE) {
                        moreJokerNameBtn.setVisibility(View.GONE);
                        jokerNameCountTextView.setVisibility(View.VISIBLE);
                    }
                    jokerNameCountTextView.setText(String.valueOf(player.getJokerNameAmount()));
                }
    
                if (player.getJoker2CluesAmount() != 0) {
                    if (moreJoker2CluesBtn.getVisibility() == View.VISIBLE) {
                        moreJoker2CluesBtn.setVisibility(View.GONE);
                        joker2CluesCountTextView.setVisibility(View.VISIBLE);
                    }
                    joker2CluesCountTextView.setText(String.valueOf(player.getJoker2CluesAmount()));
                }
            } else { // No player loaded: restart from the splash screen
                Intent intent = new Intent(this, com.minevia.app.SplashScreen.class);
                startActivity(intent);
            }

        }
        super.onResume();
    }

    /**
     * Starting the GameRun activity
     * 
     * @param context
     * @param flags
     * @param extras
     */
    public static void startActivity(Context context, int[] flags, Bundle extras) {
        // Builds an implicit intent for ACTION, adds each given flag, attaches any extras, and
        // starts it from the given context.
        Intent intent = new Intent(ACTION);
        if (flags != null)
            for (int flag : flags)
                intent.addFlags(flag);
        if (extras != null)
            intent.putExtras(extras);
        context.startActivity(intent);
    }
}
