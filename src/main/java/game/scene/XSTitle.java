/*
 * Runs the title menu scene. Init clears message boxes and the canvas, stops sound effects,
 * background sound and voice, then either fades a logo in over 30 frames or builds the title
 * directly with 15-frame fades. The logo path runs only when the title data enables the logo,
 * names a logo image and isRun is true. update runs once per frame. It counts down waitFrames,
 * then fades the logo out and builds the title, then polls the buttons and TV keys. buttonClick
 * disposes this scene and replaces XVal.scene, so nothing on this scene is used after a click.
 */
package game.scene;

import android.util.Log;

import es7xa.rt.XButton;
import es7xa.rt.XInput;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;

import ex7xa.game.scene.SBase;

import game.canvas.CMessage;
import game.data.DButton;
import game.data.DGameVariables;
import game.data.DTitle;

import main.rbrs.OAudio;
import main.rbrs.OBitmap;
import main.rbrs.XGameValue;
import main.test.opalyer.OrgPlayerActivity;

/**
 * 标题菜单界面
 * 
 */
public class XSTitle extends SBase {

	/**
	 * Read in Init to pick the logo path and in StartNormal to decide whether the title BGM
	 * starts.
	 */
	private boolean isRun;
	// ----- Data
	private DTitle data;
	// ----- Image
	private XSprite bg, logo;
	// ----- Button
	private XButton[] buttons;
	// ----- Loop
	private int waitFrames, fadeFrames;
	/**
	 * toTitle is set when the logo fade-out starts and cleared in StartNormal, so the title is
	 * built only once. logoEnd stays true, so the logo fade-out also runs only once.
	 */
	private boolean toTitle, logoEnd;

	public XSTitle(boolean isRun) {
		super(isRun);
	}

	@Override
	public void Bulid(Object obj) {
		// Expects a Boolean; any other type throws ClassCastException here.
		isRun = (Boolean) obj;
	}

	@Override
	public void Init() {
		try {
			for (CMessage ms : XGameValue.canvas.message) {
				ms.MsgboxFadeOut();
			}
		} catch (Exception ex) {
			System.out.println("XSTitle init():" + ex.toString());
		}
		if (XGameValue.canvas != null) {
			XGameValue.canvas.Clear();
		}
		// Get system title
		data = XGameValue.data.System.Title;
		// Stop audio
		OAudio.StopSE();
		OAudio.StopBGS();
		OAudio.StopVoice();
		Log.d("isrun", isRun + "");
		// Init game title
		if (data.showLogo && data.logoImage.name.length() > 0 && isRun) {
			// The logo fades in over 30 frames and out over another 30. waitFrames holds input and
			// transitions back for each fade.
			fadeFrames = 30;
			StartLogo();
		} else {
			fadeFrames = 15;
			StartNormal();
		}
	}

	// Update
	@Override
	public void update() {
		// Keeps the in-game menu hidden on every frame while the title is up.
		if (XGameValue.canvas.menu.back.visible) {
			XGameValue.canvas.menu.setVisible(false);
		}
		if (XInput.BackButton) {
			XInput.BackButton = false;
			OrgPlayerActivity.ExitGameHandel();
		}
		// Fade loading
		if (waitFrames > 0) {
			// While a fade runs, buttons and keys are ignored entirely.
			waitFrames--;
			return;
		}
		// Fade start
		if (toTitle && logoEnd) {
			// Logo path, by frame: frames 1–30 wait out the fade-in. Frame 31 calls fadeOutLogo,
			// which sets waitFrames to 30. Frames 32–61 wait again. Frame 62 reaches this branch
			// and builds the title. On the plain path logo is null, so fadeOutLogo returns at
			// once.
			StartNormal();
		} else {
			fadeOutLogo();
		}
		if (buttons != null) {
			for (XButton bt : buttons) {
				if (bt == null) {
					continue;
				}
				bt.update();
				if (bt.isClick()) {
					// ----- 按钮连点判断
					if (XGameValue.IsButtonTwice) {
						// With double-click mode on, the first click only moves focus (isMoved) to
						// this button and clears it on the others. A second click on the
						// already-focused button plays the click sound and runs its action.
						if (!bt.isMoved) {
							bt.isMoved = true;
							for (int i = 0; i < buttons.length; i++) {
								if (buttons[i] != bt) {
									try {
										buttons[i].isMoved = false;
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
							}
							continue;
						}
					}
					// ----- SE
					XGameValue.data.System.SEClick.Play();
					// ----- Event
					buttonClick(bt);
					// Return after a click because buttonClick has already disposed this scene.
					return;
				}
			}
		}
		try {
			updateTvKey();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void updateTvKey() {
		if (XVal.isTV) {
			if (XInput.OnTouchEnterKey || XInput.OnTouchKey_1) {
				XInput.clearAllKey();
				// On TV, confirm activates whichever button currently holds focus through isMoved.
				if (buttons != null && buttons.length != 0) {
					for (XButton bt : buttons) {
						if (bt == null) {
							continue;
						}
						try {
							if (bt.isMoved) {
								buttonClick(bt);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
			if (XInput.OnTouchLeftKey || XInput.OnTouchUpKey) {
				XInput.clearAllKey();
				for (int i = 0; i < buttons.length; i++) {
					if (buttons[i] != null) {
						try {
							if (buttons[i].isMoved) {
								int target = i - 1;
								// Steps backward to the previous non-null button, wrapping to the
								// end. Example with three buttons and focus on 0: target -1
								// becomes -2, which is below 0, so it wraps to 2; buttons[2] is
								// non-null, so focus moves there.
								while (!(target >= 0 && target < buttons.length && buttons[target] != null)) {
									target--;
									if (target < 0) {
										target = buttons.length - 1;
									}
								}
								buttons[target].isMoved = true;
								buttons[i].isMoved = false;
								break;
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
			if (XInput.OnTouchRightKey || XInput.OnTouchDownKey) {
				XInput.clearAllKey();
				for (int i = 0; i < buttons.length; i++) {
					if (buttons[i] != null) {
						try {
							if (buttons[i].isMoved) {
								int target = i + 1;
								// Mirror of the backward search: steps forward, wrapping from the
								// end to index 0.
								while (!(target >= 0 && target < buttons.length && buttons[target] != null)) {
									target++;
									if (target >= buttons.length) {
										target = 0;
									}
								}
								buttons[target].isMoved = true;
								buttons[i].isMoved = false;
								break;
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		}
	}

	@Override
	public void dispose() {
		if (logo != null) {
			logo.dispose();
			logo = null;
		}
		if (bg != null) {
			bg.dispose();
			bg = null;
		}
		if (buttons != null) {
			for (XButton bt : buttons) {
				if (bt != null) {
					bt.dispose();
				}
			}
		}
	}

	private void StartLogo() {
		// Loads the logo from the UI graphics folder and puts it at the origin. waitFrames blocks
		// update until the fade-in ends.
		logo = new XSprite(OBitmap.LoadBitamp("Graphics/UI/" + data.logoImage));
		logo.x = 0;
		logo.y = 0;
		logo.fadeTo(1, fadeFrames);
		waitFrames = fadeFrames;
	}

	private void StartNormal() {
		toTitle = false;
		bg = new XSprite(OBitmap.LoadBitamp("Graphics/Background/"
				+ data.titleImage));
		// The array has one slot per configured title button. Slots whose button has no image stay
		// null, which is why every loop here skips nulls.
		buttons = new XButton[data.buttons.length];
		String[] tags = new String[] { "NewGame", "LoadGame", "CG", "BGM",
				"Setting", "Exit" };
		// Init buttons
		for (int i = 0; i < buttons.length; i++) {
			// data.buttons[i].index selects the look from the system button table. The action tag
			// comes from position i, not from that index.
			DButton dbt = XGameValue.data.System.Buttons[data.buttons[i].index];
			if (dbt.image01.IsNil() || dbt.image01.IsNil()) {
				continue;
			}
			XButton bt = new XButton(
					OBitmap.LoadBitamp("Graphics/Button/" + dbt.image01),
					OBitmap.LoadBitamp("Graphics/Button/" + dbt.image02), "",
					null, false, false, XGameValue.data.System.textYype,
					XGameValue.data.System.teShadowColor);
			bt.setX(data.buttons[i].x);
			bt.setY(data.buttons[i].y);
			bt.setVisible(true);
			bt.tag = tags[i];
			buttons[i] = bt;
		}
		for (int i = 0; i < buttons.length; i++) {
			// On TV, the NewGame button starts with focus and every other button starts without
			// it.
			if (XVal.isTV) {
				if (buttons[i] != null) {
					if (buttons[i].tag.equals("NewGame")) {
						buttons[i].isMoved = true;
					} else {
						buttons[i].isMoved = false;
					}
				}
			}
		}
		// Play BGM
		if (!data.bgm.FileName.IsNil()) {
			// The BGM starts only when isRun is true. With no BGM configured, any playing BGM is
			// stopped.
			if (isRun) {
				OAudio.StartBGM("Audio/BGM/" + data.bgm.FileName.name,
						data.bgm.Volume);
			}
		} else {
			OAudio.StopBGM();
		}
	}

	public void fadeOutLogo() {
		// Acts only once, while the logo is shown and no fade-out has started yet.
		if (!(data.showLogo && !logoEnd && !toTitle && logo != null)) {
			return;
		}
		logo.fadeTo(0, fadeFrames);
		waitFrames = fadeFrames;
		toTitle = true;
		logoEnd = true;
	}

	public void buttonClick(XButton bt) {
		// Check button tag
		if (bt.tag.equals("NewGame")) {
			// For NewGame, game variables are reset before jumping to the start story, then the
			// game scene replaces this one.
			XSGame.PostURL(4002);
			// Change scene
			XGameValue.system.vars = new DGameVariables();
			XGameValue.logic.JumpStory(XGameValue.data.System.StartStoryId);
			dispose();
			XVal.scene = new XSGame();
			OAudio.BgmFade(2);
		} else if (bt.tag.equals("LoadGame")) {
			dispose();
			XVal.scene = new XSFile(true, false);
		} else if (bt.tag.equals("CG")) {
			dispose();
			XVal.scene = new XSCG(true);
		} else if (bt.tag.equals("BGM")) {
			dispose();
			XVal.scene = new XSBGM(true);
		} else if (bt.tag.equals("Setting")) {
			dispose();
			XVal.scene = new XSSystem(true);
		} else if (bt.tag.equals("Exit")) {
			// Exit does not dispose this scene before calling the exit handler.
			OrgPlayerActivity.ExitGameHandel();
		}
	}
}
