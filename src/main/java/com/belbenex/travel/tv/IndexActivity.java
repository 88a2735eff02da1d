/*
 * Runs a TV home screen with three side-by-side pages (travel, destination, my travel) plus an
 * avatar slot, all driven by remote-control keys in dispatchKeyEvent. Two fields pick how each key
 * is handled: currentState (header, grid or update dialog) and currentSection. Each page shows
 * MGridLayout grids inside MScrollView items; list index is row times cells per grid (6 for travel
 * lists, 8 for destinations) plus the grid's focused cell. Loading is done by background tasks
 * started here, and the sectionLoading and sectionFailed flags (index 0 travel, 1 destination, 2
 * my travel) decide which loading bar or retry text updateLoadingBars and updateFailTexts show.
 */
package com.belbenex.travel.tv;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbenex.travel.tv.bean.DestinationBean;
import com.belbenex.travel.tv.bean.TravelBean;
import com.belbenex.travel.tv.image.Config;
import com.belbenex.travel.tv.image.ImageRequest;
import com.belbenex.travel.tv.view.BreathRelativeLayout;
import com.belbenex.travel.tv.view.IndexContentLayout;
import com.belbenex.travel.tv.view.IndexTopLayout;
import com.belbenex.travel.tv.view.MGridLayout;
import com.belbenex.travel.tv.view.MScrollView;
import com.belbenex.travel.tv.view.MScrollViewItem;
import com.belbenex.travel.tv.view.OnScrollListener;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.ArrayList;

public class IndexActivity extends BaseActivity {
	/**
	 * One listener instance is shared by all three scroll views, set on each in onCreate.
	 */
	private OnScrollListener scrollListener = new IndexScrollListener(
			IndexActivity.this);
	private IndexContentLayout contentLayout;
	IndexTopLayout topLayout;
	private BreathRelativeLayout zijiayouLayout; // 自驾游
	private BreathRelativeLayout qixingLayout;
	private BreathRelativeLayout biyeLayout; // 毕业旅行
	private BreathRelativeLayout zhoumoLayout; // 周末度假
	private TextView failText;

	private ProgressBar loadingBar;
	private TextView failMyText;
	private ProgressBar loadingMyBar;
	View howToShowMyView;
	View unauthView;
	View authView;
	private View userView;
	private ImageView avatarView;
	private TextView usernameText;
	ImageView authCodeQrView;
	TextView authCodeText;
	LinearLayout updateLayout;
	private TextView updateLogsText;
	private LinearLayout downloadLayout;
	TextView downloadText;
	ProgressBar downloadBar;
	private LinearLayout updateButtonsLayout;
	private Button updateButton;
	private Button cancelButton;
	MScrollView myTravelScroll;
	MyTravelGridAdapter myTravelAdapter;
	/**
	 * Time of the last back press that showed the exit toast; a second press within 1500 ms of it
	 * exits.
	 */
	private long lastBackPressTime;
	String newVersion;
	MScrollView travelScroll;
	ExcellentTravelGridAdapter travelAdapter;
	MScrollView destinationScroll;
	DestinationGridAdapter destinationAdapter;
	/**
	 * State to return to when the update dialog is dismissed, saved by showUpdateDialog.
	 */
	int previousState;
	int travelCount = 0;
	int travelPage = 1;

	/**
	 * Holds TravelBean items; the item for a grid cell is at row * 6 + focused cell.
	 */
	ArrayList travelList = new ArrayList();
	/**
	 * Grid cell to refocus when entering the travel grid from the header; saved when leaving it
	 * upward.
	 */
	private int travelFocusIndex = 0;
	/**
	 * Tab or grid cell index on the destination page; tab values stay in 0..3.
	 */
	private int destinationFocusIndex = 0;
	private int myTravelFocusIndex = 0;

	int destinationPageOffset = 0;
	int destinationPage = 1;
	/**
	 * Holds DestinationBean items; the item for a grid cell is at row * 8 + focused cell.
	 */
	ArrayList destinationList = new ArrayList();
	/**
	 * State values: 1 means focus is on the top header, 2 inside a page's grid, 3 in the update
	 * dialog; they are not final but are never reassigned here.
	 */
	int stateMain = 1;
	private int stateGrid = 2;
	private int stateDialog = 3;
	int currentState = stateMain;
	/**
	 * Section values; sectionAvatar is a focus slot to the right of my travel, not a page, so
	 * moving onto it does not change contentLayout's page.
	 */
	int sectionTravel = 6;
	private int sectionDestination = 7;
	int sectionMyTravel = 9;
	int currentSection = sectionTravel;
	private int sectionAvatar = 10;
	/**
	 * Only indices 0 to 2 are read or written in this class.
	 */
	boolean[] sectionFailed = new boolean[5];
	boolean[] sectionLoading = new boolean[5];
	/**
	 * Paging state for the my travel list; both reset when the user logs out, pageNumber also
	 * reset before each reload.
	 */
	int pageOffset = 0;
	int pageNumber = 1;
	ArrayList myTravelList = new ArrayList();
	/**
	 * Request code for LogoutActivity, checked in onActivityResult.
	 */
	private final int requestCode = 100;

	/**
	 * Clears whichever destination tab has focus, then focuses tab 0..3 in the order qixing,
	 * zijiayou, biye, zhoumo; any other value leaves every tab unfocused but still stores it.
	 */
	private void selectTab(int tab) {
		View view = this.getFocusedLayout();
		if (view != null) {
			view.clearFocus();
		}

		destinationFocusIndex = tab;
		if (tab == 0)
			qixingLayout.gainFocus();
		else if (tab == 1)
			zijiayouLayout.gainFocus();
		else if (tab == 2)
			biyeLayout.gainFocus();
		else if (tab == 3)
			zhoumoLayout.gainFocus();
	}

	/**
	 * Moves focus between the four destination tabs using each tab's next-focus-left/right id; a
	 * tab with no such id (-1) keeps focus. The stored index is clamped to 0..3 separately, so
	 * pressing left on tab 0 keeps it at 0.
	 */
	private void onDirectionKey(int keyCode) {
		BreathRelativeLayout layout = (BreathRelativeLayout) this
				.getFocusedLayout();
		if (layout != null)
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				destinationFocusIndex--;
				if (destinationFocusIndex < 0)
					destinationFocusIndex = 0;
				int nextFocusId = layout.getNextFocusLeftId();
				if (nextFocusId != -1) {
					// The next-focus id is assumed to name another BreathRelativeLayout; focus is
					// given to it before the old tab is cleared.
					BreathRelativeLayout nextLayout = (BreathRelativeLayout) this
							.findViewById(nextFocusId);
					nextLayout.gainFocus();
					layout.clearFocus();
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				destinationFocusIndex++;
				if (destinationFocusIndex >= 4)
					destinationFocusIndex = 3;
				int nextFocusId = layout.getNextFocusRightId();
				if (nextFocusId != -1) {
					BreathRelativeLayout nextLayout = (BreathRelativeLayout) this
							.findViewById(nextFocusId);
					nextLayout.gainFocus();
					layout.clearFocus();
				}
			}
	}

	/**
	 * The grid is the first child of the scroll view's currently focused item; returns null when
	 * no item is focused.
	 */
	private MGridLayout getTravelGrid() {
		MGridLayout layout = null;
		ViewGroup itemLayout = (ViewGroup) travelScroll.getCurrentFocus();
		if (itemLayout != null)
			layout = (MGridLayout) itemLayout.getChildAt(0);
		return layout;
	}

	private MGridLayout getDestinationGrid() {
		MGridLayout layout = null;
		ViewGroup itemLayout = (ViewGroup) destinationScroll.getCurrentFocus();
		if (itemLayout != null)
			layout = (MGridLayout) itemLayout.getChildAt(0);
		return layout;
	}

	/**
	 * Called with null for the travel page and with userId for the my travel page.
	 */
	final void loadTravels(final String uid) {
		new TravelListTask(this, uid).execute();
	}

	private MGridLayout getMyTravelGrid() {
		MGridLayout layout = null;
		ViewGroup itemLayout = (ViewGroup) myTravelScroll.getCurrentFocus();
		if (itemLayout != null)
			layout = (MGridLayout) itemLayout.getChildAt(0);
		return layout;
	}

	/**
	 * The button whose tag is non-null counts as focused; onCreate tags updateButton, so the
	 * dialog opens with update selected. Left and right move the tag between the two buttons.
	 */
	private View getFocusedButton() {
		View button = null;
		if (updateButton.getTag() == null)
			button = cancelButton;
		else
			button = updateButton;
		return button;
	}

	/**
	 * Returns the first focused tab checked in a fixed order, or null; null means destination
	 * focus is inside the grid, not on the tab row.
	 */
	private View getFocusedLayout() {
		View view = null;
		if (this.qixingLayout.isFocused())
			view = this.qixingLayout;
		else if (this.zijiayouLayout.isFocused())
			view = this.zijiayouLayout;
		else if (this.biyeLayout.isFocused())
			view = this.biyeLayout;
		else if (this.zhoumoLayout.isFocused())
			view = this.zhoumoLayout;

		return view;
	}

	/**
	 * Clears focus from at most one tab, the first focused one in the same order as
	 * getFocusedLayout.
	 */
	private void clearLayoutFocus() {
		if (this.qixingLayout.isFocused())
			this.qixingLayout.clearFocus();
		else if (this.zijiayouLayout.isFocused())
			this.zijiayouLayout.clearFocus();
		else if (this.biyeLayout.isFocused())
			this.biyeLayout.clearFocus();
		else if (this.zhoumoLayout.isFocused())
			this.zhoumoLayout.clearFocus();
	}

	private void loadAuthCode() {
		new AuthTokenTask(this).execute();
	}

	final void pollBindUser() {
		new BindUserTask(this).execute();
	}

	/**
	 * Reloads preferences and, when a user id is stored, shows the user's name and avatar; with no
	 * user id nothing here changes, so the user view keeps its current visibility.
	 */
	final void refreshUser() {
		this.loadPreferences();
		if (userId != null) {
			userView.setVisibility(View.VISIBLE);
			usernameText.setText(prefs.getString(Config.userNameKey, ""));
			imageLoader.display(avatarView, new ImageRequest(1, 120.0F, prefs.getString(
					Config.userAvatarKey, "")), null);
		}
	}

	// tv_init's answer names a newer version: the update dialog shows its log
	final void showUpdateDialog(String version, String log) {
		newVersion = version;
		updateLogsText.setText(log);
		// Current state is saved before switching to the dialog state, so cancel or back can
		// restore it.
		previousState = currentState;
		currentState = stateDialog;
		updateLayout.setVisibility(View.VISIBLE);
	}

	final void loadDestinations() {
		new IndexDestinationLoadTask(this).execute();
	}

	/**
	 * Hides both bars, then shows at most one: travel and destination share loadingBar, my travel
	 * uses loadingMyBar, and the avatar slot shows none.
	 */
	final void updateLoadingBars() {
		loadingBar.setVisibility(View.GONE);
		loadingMyBar.setVisibility(View.GONE);

		if (currentSection == sectionTravel && sectionLoading[0])
			loadingBar.setVisibility(View.VISIBLE);
		else if (currentSection == sectionDestination && sectionLoading[1])
			loadingBar.setVisibility(View.VISIBLE);
		else if (currentSection == sectionMyTravel && sectionLoading[2])
			loadingMyBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Same pattern as updateLoadingBars: at most one retry text is visible, chosen by the current
	 * section and its failed flag.
	 */
	final void updateFailTexts() {
		failText.setVisibility(View.GONE);
		failMyText.setVisibility(View.GONE);

		if (currentSection == sectionTravel && sectionFailed[0])
			failText.setVisibility(View.VISIBLE);
		else if (currentSection == sectionDestination && sectionFailed[1])
			failText.setVisibility(View.VISIBLE);
		else if (currentSection == sectionMyTravel && sectionFailed[2])
			failMyText.setVisibility(View.VISIBLE);
	}

	/**
	 * Consumes every key except HOME and POWER, returning true without calling super. Branches are
	 * checked in order: dialog state first, then back, then confirm, then header-state arrows, and
	 * finally grid-state arrows.
	 */
	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		final int action = event.getAction();
		final int keyCode = event.getKeyCode();
		final boolean result;
		if (keyCode != KeyEvent.KEYCODE_HOME && keyCode != KeyEvent.KEYCODE_POWER) {
			if (currentState == stateDialog) {
				// In the dialog only key-up events act; key-downs and other keys fall through to
				// result = true and are swallowed.
				if (action == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
						// Once a download starts the buttons are hidden, so confirm and back do
						// nothing until the dialog is closed elsewhere.
						if (updateButtonsLayout.getVisibility() == View.VISIBLE) {
							if (getFocusedButton() == updateButton) {
								updateLogsText.setVisibility(View.GONE);
								updateButtonsLayout.setVisibility(View.GONE);
								downloadLayout.setVisibility(View.VISIBLE);
								new ApkDownloadTask(IndexActivity.this)
										.execute();
							} else {
								currentState = previousState;
								updateLayout.setVisibility(View.GONE);
							}
						}
						return true;
					}
					if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
						if (updateButtonsLayout.getVisibility() == View.VISIBLE) {
							currentState = previousState;
							updateLayout.setVisibility(View.GONE);
						}
						return true;
					}
					// Left swaps tag and background so the update button becomes the focused one;
					// right does the reverse.
					if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						if (getFocusedButton() == cancelButton) {
							cancelButton
									.setBackgroundResource(R.drawable.bt_dialog_normal);
							cancelButton.setTag(null);
							updateButton
									.setBackgroundResource(R.drawable.bt_dialog_focused);
							updateButton.setTag("");
						}
						return true;
					}
					if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						if (getFocusedButton() == updateButton) {
							updateButton
									.setBackgroundResource(R.drawable.bt_dialog_normal);
							updateButton.setTag(null);
							cancelButton
									.setBackgroundResource(R.drawable.bt_dialog_focused);
							cancelButton.setTag("");
						}
						return true;
					}
				}
				result = true;
			} else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
				// Acts on key-down only. Presses at 0 ms and 1000 ms exit; presses at 0 ms and
				// 2000 ms show the toast twice. Back is handled the same way in grid state, so it
				// never leaves a grid.
				if (action == KeyEvent.ACTION_DOWN)
					if (System.currentTimeMillis() - lastBackPressTime > 1500L) {
						lastBackPressTime = System.currentTimeMillis();
						showShortToast("再按一次退出");
					} else
						onBackPressed();
				result = true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
				// Confirm on the avatar slot opens the logout screen on key-down; its answer
				// arrives in onActivityResult.
				if (action == KeyEvent.ACTION_DOWN && currentState == stateMain
						&& currentSection == sectionAvatar) {
					startActivityForResult(new Intent(this.getApplicationContext(), LogoutActivity.class), requestCode);
				} else if (action == KeyEvent.ACTION_UP) {
					// In header state confirm only retries a failed page, clearing its flag before
					// reloading. A travel retry also reloads the auth code and the bind poll; a my
					// travel retry reloads only when the user is not a TV account.
					if (currentState == stateMain) {
						if (sectionFailed[0] && currentSection == sectionTravel) {
							sectionFailed[0] = false;
							loadTravels(null);
							loadAuthCode();
							pollBindUser();
						} else if (sectionFailed[1] && currentSection == sectionDestination) {
							sectionFailed[1] = false;
							loadDestinations();
						} else if (sectionFailed[2] && currentSection == sectionMyTravel) {
							sectionFailed[2] = false;
							if (!isTvAccount)
								loadTravels(userId);
						}
						return true;
					}
					if (currentSection == sectionTravel) {
						final MScrollViewItem viewItem = (MScrollViewItem) this.travelScroll.getCurrentFocus();
						if (!this.travelList.isEmpty() && viewItem != null) {
							final int row = viewItem.index;
							final MGridLayout grid = (MGridLayout) viewItem.getChildAt(0);
							// Example: row 2 with cell 4 focused gives index 4 + 2 * 6 = 16.
							final TravelBean travel = (TravelBean) travelList.get(grid.getFocusedPosition() + row * 6);
							if (travel != null) {
								final Intent intent = new Intent(this.getApplicationContext(), DiaryActivity.class);
								intent.putExtra("TravelBean", travel);
								this.startActivity(intent);
							}
						}
					} else if (currentSection == sectionDestination) {
						// No tab focused means focus is inside the destination grid, so the chosen
						// DestinationBean supplies id and name.
						if (getFocusedLayout() == null) {
							final MScrollViewItem viewItem = (MScrollViewItem) this.destinationScroll.getCurrentFocus();
							if (!destinationList.isEmpty() && viewItem != null) {
								final int row = viewItem.index;
								final MGridLayout grid = (MGridLayout) viewItem.getChildAt(0);
								// Example: row 1 with cell 3 focused gives index 3 + 1 * 8 = 11.
								final DestinationBean destination = (DestinationBean) this.destinationList.get(grid.getFocusedPosition() + row * 8);
								if (destination != null) {
									final Intent intent = new Intent(this.getApplicationContext(), DestinationTravelActivity.class);
									intent.putExtra("mid", destination.id);
									intent.putExtra("name", destination.mdd_name);
									this.startActivity(intent);
								}
							}
						} else {
							final Intent intent = new Intent(this.getApplicationContext(), DestinationTravelActivity.class);
							// With a tab focused the id sent is the tab index plus 10, e.g. tab 2
							// sends "12"; no name extra is added.
							intent.putExtra("mid", "" + (this.destinationFocusIndex + 10));
							this.startActivity(intent);
						}
					} else if (currentSection == sectionMyTravel) {
						final MScrollViewItem viewItem = (MScrollViewItem) this.myTravelScroll.getCurrentFocus();
						if (!myTravelList.isEmpty() && viewItem != null) {
							final int row = viewItem.index;
							final MGridLayout grid = (MGridLayout) viewItem
									.getChildAt(0);
							final TravelBean travel = (TravelBean) this.myTravelList.get(grid.getFocusedPosition() + row * 6);
							if (travel != null) {
								final Intent intent = new Intent(this.getApplicationContext(), DiaryActivity.class);
								intent.putExtra("TravelBean", travel);
								this.startActivity(intent);
							}
						}
					}
				}
				result = true;
			} else if (currentState == stateMain) {
				// Header state reacts to arrows on key-down only; the section is changed before
				// the bars and texts are refreshed so they reflect the new page.
				if (action == KeyEvent.ACTION_DOWN)
					if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						if (currentSection == sectionTravel) {
							currentSection = sectionDestination;
							updateLoadingBars();
							updateFailTexts();
							this.topLayout.slideTravelToDestination();
							this.contentLayout.nextPage();
							// Destinations load only the first time the page is shown empty;
							// travels below likewise.
							if (this.destinationList.isEmpty()) {
								this.loadDestinations();
							}
						} else if (currentSection == sectionDestination) {
							currentSection = sectionMyTravel;
							updateLoadingBars();
							updateFailTexts();
							topLayout.slideDestinationToMyTravel();
							contentLayout.nextPage();
							// Entering my travel always reloads the auth code and polls for a
							// bound user, and reloads the list from page 1 unless the account is a
							// TV account.
							loadAuthCode();
							if (!isTvAccount && currentSection == sectionMyTravel) {
								this.pageNumber = 1;
								loadTravels(userId);
							}
							pollBindUser();
						} else if (this.currentSection == sectionMyTravel) {
							// The avatar slot only gets a highlight and hides the indicator; no
							// page change.
							this.currentSection = sectionAvatar;
							this.userView.setBackgroundResource(R.drawable.bg_avatar_focused);
							this.topLayout.hideIndicator();
						}
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						if (currentSection == sectionMyTravel) {
							this.currentSection = this.sectionDestination;
							this.updateLoadingBars();
							this.updateFailTexts();
							this.topLayout.slideMyTravelToDestination();
							this.contentLayout.previousPage();
							if (this.destinationList.isEmpty()) {
								this.loadDestinations();
							}
						} else if (currentSection == sectionDestination) {
							currentSection = sectionTravel;
							updateLoadingBars();
							updateFailTexts();
							topLayout.slideDestinationToTravel();
							contentLayout.previousPage();
							if (travelList.isEmpty()) {
								loadTravels(null);
							}
						} else if (currentSection == sectionAvatar) {
							currentSection = sectionMyTravel;
							userView.setBackgroundDrawable(null);
							topLayout.showMyTravelIndicator();
						}
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
						// Down enters the grid only when the page has items, except destinations,
						// which always go to the tab row. From the avatar slot, down falls back to
						// my travel.
						if (currentSection == sectionTravel) {
							if (travelList.isEmpty()) {
								return true;
							}
							currentState = stateGrid;
							topLayout.hideIndicator();
							// Refocuses the cell remembered when the grid was last left upward.
							getTravelGrid().focusPosition(travelFocusIndex);
						} else if (currentSection == sectionDestination) {
							currentState = stateGrid;
							topLayout.hideIndicator();
							selectTab(this.destinationFocusIndex);
						} else if (currentSection == sectionMyTravel
								|| currentSection == sectionAvatar) {
							if (myTravelList.isEmpty()) {
								return true;
							}
							currentState = stateGrid;
							topLayout.hideIndicator();
							currentSection = sectionMyTravel;
							userView.setBackgroundDrawable(null);
							getMyTravelGrid().focusPosition(myTravelFocusIndex);
						}
					}
				result = true;
			} else {
				// Grid state acts on key-down only; other states reaching here have already
				// returned true above.
				if (currentState == stateGrid && action == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
						if (this.currentSection == this.sectionTravel) {
							final MGridLayout grid = this.getTravelGrid();
							if (grid != null) {
								grid.moveDown();
							}
						} else if (this.currentSection == this.sectionDestination) {
							if (this.getFocusedLayout() != null) {
								if (this.destinationList.isEmpty()) {
									return true;
								}
								final MGridLayout grid = this.getDestinationGrid();
								// Example: index 3 with only cells 0 and 1 present tries 3, then
								// 2, then succeeds at 1 and stores 1; if even cell 0 fails the
								// index is set to 0.
								boolean focused = grid.focusPosition(this.destinationFocusIndex);
								int position = this.destinationFocusIndex;
								// fall back to the nearest existing cell on the left
								while (!focused) {
									if (--position < 0) {
										this.destinationFocusIndex = 0;
										grid.focusPosition(0);
										break;
									}
									focused = grid.focusPosition(position);
									if (focused) {
										this.destinationFocusIndex = position;
										break;
									}
								}
								// Tab focus is cleared after the grid takes focus, so
								// getFocusedLayout returns null and later keys are treated as grid
								// moves.
								this.clearLayoutFocus();
							} else {
								final MGridLayout grid = this.getDestinationGrid();
								if (grid != null) {
									grid.moveDown();
								}
							}
						} else if (this.currentSection == this.sectionMyTravel) {
							final MGridLayout grid = this.getMyTravelGrid();
							if (grid != null) {
								grid.moveDown();
							}
						}
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
						if (this.currentSection == this.sectionTravel) {
							final MGridLayout grid = this.getTravelGrid();
							// moveUp returning false means the cell cannot move up, so focus
							// returns to the header and the cell is remembered.
							if (grid != null && !grid.moveUp()) {
								this.currentState = this.stateMain;
								this.travelFocusIndex = grid.getFocusedPosition();
								this.topLayout.showTravelIndicator();
								grid.clearFocus();
							}
						} else if (this.currentSection == this.sectionDestination) {
							if (this.getFocusedLayout() == null) {
								final MGridLayout grid = this.getDestinationGrid();
								if (grid != null && !grid.moveUp()) {
									// Leaving the grid upward focuses the tab whose index equals
									// the grid cell.
									this.selectTab(grid.getFocusedPosition());
									grid.clearFocus();
								}
							} else {
								// Up from the tab row maps the focused tab back to its index
								// (qixing 0, zijiayou 1, biye 2, zhoumo 3) and returns to the
								// header.
								this.destinationFocusIndex = 0;
								if (this.zijiayouLayout.isFocused()) {
									this.destinationFocusIndex = 1;
								} else if (this.biyeLayout.isFocused()) {
									this.destinationFocusIndex = 2;
								} else if (this.zhoumoLayout.isFocused()) {
									this.destinationFocusIndex = 3;
								}
								this.currentState = this.stateMain;
								this.topLayout.showDestinationIndicator();
								this.clearLayoutFocus();
							}
						} else if (this.currentSection == this.sectionMyTravel) {
							final MGridLayout grid = this
									.getMyTravelGrid();
							if (grid != null && !grid.moveUp()) {
								this.currentState = this.stateMain;
								this.myTravelFocusIndex = grid
										.getFocusedPosition();
								this.topLayout.showMyTravelIndicator();
								grid.clearFocus();
							}
						}
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						if (this.currentSection == this.sectionTravel) {
							final MGridLayout grid = this.getTravelGrid();
							if (grid != null && !grid.moveLeft()) {
								// At the grid's left edge focus moves to the previous scroll item:
								// cell 0 goes to its cell 2, any other edge cell to its cell 5;
								// with no previous item focus stays.
								final MScrollViewItem item = (MScrollViewItem) this.travelScroll.focusPrevious();
								if (item != null) {
									final MGridLayout previousGrid = (MGridLayout) item.getChildAt(0);
									final int position = grid.getFocusedPosition();
									grid.clearFocus();
									if (position == 0) {
										previousGrid.focusPosition(2);
									} else {
										previousGrid.focusPosition(5);
									}
								}
							}
						} else if (this.currentSection == this.sectionDestination) {
							if (this.getFocusedLayout() == null) {
								final MGridLayout grid = this.getDestinationGrid();
								if (grid != null && !grid.moveLeft()) {
									final MScrollViewItem item = (MScrollViewItem) this.destinationScroll.focusPrevious();
									if (item != null) {
										final MGridLayout previousGrid = (MGridLayout) item.getChildAt(0);
										final int position = grid.getFocusedPosition();
										grid.clearFocus();
										// Same as travel but for eight cells: cell 0 goes to cell
										// 3, any other edge cell to cell 7.
										if (position == 0) {
											previousGrid.focusPosition(3);
										} else {
											previousGrid.focusPosition(7);
										}
									}
								}
							} else {
								this.onDirectionKey(keyCode);
							}
						} else if (this.currentSection == this.sectionMyTravel) {
							final MGridLayout grid = this.getMyTravelGrid();
							if (grid != null && !grid.moveLeft()) {
								final MScrollViewItem item = (MScrollViewItem) this.myTravelScroll.focusPrevious();
								if (item != null) {
									final MGridLayout previousGrid = (MGridLayout) item.getChildAt(0);
									final int position = grid.getFocusedPosition();
									grid.clearFocus();
									if (position == 0) {
										previousGrid.focusPosition(2);
									} else {
										previousGrid.focusPosition(5);
									}
								}
							}
						}
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						if (this.currentSection == this.sectionTravel) {
							final MGridLayout grid = this.getTravelGrid();
							if (grid != null && !grid.moveRight()) {
								final MScrollViewItem item = (MScrollViewItem) this.travelScroll.focusNext();
								if (item != null) {
									final MGridLayout nextGrid = (MGridLayout) item.getChildAt(0);
									final int position = grid.getFocusedPosition();
									grid.clearFocus();
									// At the right edge cell 2 goes to the next item's cell 0; any
									// other edge cell tries cell 3 and falls back to 0 when the
									// next grid has no cell 3.
									if (position == 2) {
										nextGrid.focusPosition(0);
									} else if (!nextGrid.focusPosition(3)) {
										nextGrid.focusPosition(0);
									}
								}
							}
						} else if (this.currentSection == this.sectionDestination) {
							if (this.getFocusedLayout() == null) {
								final MGridLayout grid = this.getDestinationGrid();
								if (grid != null && !grid.moveRight()) {
									final MScrollViewItem item = (MScrollViewItem) this.destinationScroll.focusNext();
									if (item != null) {
										final MGridLayout nextGrid = (MGridLayout) item.getChildAt(0);
										final int position = grid.getFocusedPosition();
										grid.clearFocus();
										// Destination grids use cell 3 to 0, else cell 4 with
										// fallback to 0.
										if (position == 3) {
											nextGrid.focusPosition(0);
										} else if (!nextGrid.focusPosition(4)) {
											nextGrid.focusPosition(0);
										}
									}
								}
							} else {
								this.onDirectionKey(keyCode);
							}
						} else if (this.currentSection == this.sectionMyTravel) {
							final MGridLayout grid = this.getMyTravelGrid();
							if (grid != null && !grid.moveRight()) {
								final MScrollViewItem item = (MScrollViewItem) this.myTravelScroll.focusNext();
								if (item != null) {
									final MGridLayout nextGrid = (MGridLayout) item.getChildAt(0);
									final int position = grid.getFocusedPosition();
									grid.clearFocus();
									if (position == 2) {
										nextGrid.focusPosition(0);
									} else if (!nextGrid.focusPosition(3)) {
										nextGrid.focusPosition(0);
									}
								}
							}
						}
					}
				}
				result = true;
			}
		} else {
			// Only HOME and POWER reach the default handling.
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}


	@Override
	protected void onActivityResult(int requestCode,
									int resultCode, Intent data) {
		// Runs only when the logout screen returns RESULT_OK: stored user data is cleared, the
		// unauthorised view shown, and my travel reset to an empty first page before polling for a
		// new binding.
		if (requestCode == this.requestCode && resultCode == RESULT_OK) {
			this.savePreference(Config.userIdKey, "");
			this.savePreference(Config.userNameKey, "");
			this.savePreference(Config.userAvatarKey, "");
			this.saveBooleanPreference(Config.isTvAccountKey, false);
			this.userView.setBackgroundDrawable(null);
			this.userView.setVisibility(View.GONE);
			this.unauthView.setVisibility(View.VISIBLE);
			this.howToShowMyView.setVisibility(View.GONE);
			this.currentSection = this.sectionMyTravel;
			this.topLayout.showMyTravelIndicator();
			this.myTravelFocusIndex = 0;
			this.pageNumber = 1;
			this.pageOffset = 0;
			this.myTravelList.clear();
			this.myTravelAdapter.notifyDataSetChanged();
			this.pollBindUser();
		}
	}

	@Override
	public void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		// Views must be bound before refreshUser and the tasks below, since refreshUser writes to
		// userView and the key handling reads these fields.
		this.setContentView(R.layout.index);
		this.contentLayout = (IndexContentLayout)this.findViewById(R.id.ip_content);
		this.topLayout = (IndexTopLayout)this.findViewById(R.id.it);
		this.zijiayouLayout = (BreathRelativeLayout)this.findViewById(R.id.bl_zijiayou);
		this.qixingLayout = (BreathRelativeLayout)this.findViewById(R.id.bl_qixing);
		this.biyeLayout = (BreathRelativeLayout)this.findViewById(R.id.bl_biyelvxing);
		this.zhoumoLayout = (BreathRelativeLayout)this.findViewById(R.id.bl_zhoumodujia);
		this.zijiayouLayout.setNormalBackgroundResource(R.drawable.bg_zijianyou);
		this.zijiayouLayout.setFocusedBackgroundResource(R.drawable.bg_focused_destination);
		this.qixingLayout.setNormalBackgroundResource(R.drawable.bg_qixing);
		this.qixingLayout.setFocusedBackgroundResource(R.drawable.bg_focused_destination);
		this.biyeLayout.setNormalBackgroundResource(R.drawable.bg_biyelvxing);
		this.biyeLayout.setFocusedBackgroundResource(R.drawable.bg_focused_destination);
		this.zhoumoLayout.setNormalBackgroundResource(R.drawable.bg_zhoumodujia);
		this.zhoumoLayout.setFocusedBackgroundResource(R.drawable.bg_focused_destination);
		this.failText = (TextView)this.findViewById(R.id.tv_fail);
		this.loadingBar = (ProgressBar)this.findViewById(R.id.pb_loading);
		this.failMyText = (TextView)this.findViewById(R.id.tv_fail_my);
		this.loadingMyBar = (ProgressBar)this.findViewById(R.id.pb_loading_my);
		this.failText.setText("按下“确认”键，重新加载");
		this.failMyText.setText("按下“确认”键，重新加载");
		this.authView = this.findViewById(R.id.ll_auth);
		this.unauthView = this.findViewById(R.id.ll_unauth);
		this.howToShowMyView = this.findViewById(R.id.ll_how_to_show_my);
		this.userView = this.findViewById(R.id.ll_user);
		this.avatarView = (ImageView)this.findViewById(R.id.iv_avatar);
		this.usernameText = (TextView)this.findViewById(R.id.tv_username);
		this.authCodeQrView = (ImageView)this.findViewById(R.id.iv_auth_code_qr);
		this.authCodeText = (TextView)this.findViewById(R.id.tv_auth_code);
		this.updateLayout = (LinearLayout)this.findViewById(R.id.ll_update);
		this.updateLogsText = (TextView)this.findViewById(R.id.tv_update_logs);
		this.downloadLayout = (LinearLayout)this.findViewById(R.id.rl_download_progress);
		this.downloadText = (TextView)this.findViewById(R.id.tv_download_progress);
		this.downloadBar = (ProgressBar)this.findViewById(R.id.pb_download_progress);
		this.updateButtonsLayout = (LinearLayout)this.findViewById(R.id.ll_update_button);
		this.updateButton = (Button)this.findViewById(R.id.bt_update);
		this.cancelButton = (Button)this.findViewById(R.id.bt_cancel);
		// Tags the update button so the dialog starts with it selected.
		this.updateButton.setTag("");
		this.travelScroll = (MScrollView)this.findViewById(R.id.hsv);
		this.travelAdapter = new ExcellentTravelGridAdapter(this);
		this.travelScroll.setAdapter(this.travelAdapter);
		// The shared listener is attached to each scroll view after its adapter is set.
		this.travelScroll.setOnScrollListener(this.scrollListener);
		this.destinationScroll = (MScrollView)this.findViewById(R.id.sv_destination);
		this.destinationAdapter = new DestinationGridAdapter(this);
		this.destinationScroll.setAdapter(this.destinationAdapter);
		this.destinationScroll.setOnScrollListener(this.scrollListener);
		this.myTravelScroll = (MScrollView)this.findViewById(R.id.hsv_my_travel);
		this.myTravelAdapter = new MyTravelGridAdapter(this);
		this.myTravelScroll.setAdapter(this.myTravelAdapter);
		this.myTravelScroll.setOnScrollListener(this.scrollListener);
		this.refreshUser();
		this.loadTravels(null);
		this.loadAuthCode();
		new TvInitTask(this).execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with recordPageStart in onResume so each visible period is recorded as one page
		// view.
		MiStatInterface.recordPageEnd();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MiStatInterface.recordPageStart(this, "IndexActivity");
	}
}
