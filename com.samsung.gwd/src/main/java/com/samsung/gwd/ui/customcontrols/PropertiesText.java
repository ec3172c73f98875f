/*
 * A single-line property editor that keeps a committed value in text and, while unfocused, shows
 * it with a space and a postfix after it. Focus gain removes the postfix, selects the text and
 * attaches the input verifier. Focus loss detaches the verifier, notifies listeners and puts the
 * postfix back. Keystrokes are split into Enter commits, pattern-checked live edits, and up/down
 * arrow steps bounded by minValue/maxValue. getValue, setValue and the min/max getters let
 * MouseDragValueChangeHandler drive the field.
 */
package com.samsung.gwd.ui.customcontrols;

import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.preview.tag.TagManager;
import com.samsung.gwd.utils.RM;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Composite;

public class PropertiesText extends WStyledText implements KeyListener, MouseListener,
		MouseDragValueChangeHandler.MouseDragValueChangeTextField {

	private ArrayList<PropertiesTextListener> listeners = new ArrayList<PropertiesTextListener>();;
	private EnterPressListener enterPressListener;
	private ArrowKeyListener arrowKeyListener;
	/**
	 * Committed value without the postfix; only setText writes it. keyPressed treats the widget
	 * text as edited when it differs from this.
	 */
	private String text = "";
	private String postfix = "";
	private Pattern pattern;
	private boolean focusLostInput = true;
	private boolean focus = false;
	private boolean autoSelection = true;
	// 是否还没获得过焦点
	private boolean firstTouch = true;
	// 旧的值
	private String oldValue;
	/**
	 * Both default to 0. Arrow steps accept values within the bounds inclusive; Enter updates
	 * oldValue only when strictly inside them. With both left at 0, every arrow step is rejected.
	 */
	int maxValue;
	int minValue;
	
	public PropertiesText(Composite parent, int style) {
		super(parent, style | SWT.SINGLE);

		// 设置各个状态的颜色
		setColorEnabled(RM.getColor(255, 255, 255), RM.getColor(40, 40, 40));
		setColorDisabled(RM.getColor(113, 117, 118), RM.getColor(40, 40, 40));
		setFont(C.font.DEFAULT_10_REGULAR);

		// 设置左右边距
		setLeftMargin(8);
		setRightMargin(3);

		addMouseListener(this);
		addKeyListener(this);
	}

	@Override
	public void mouseDown(MouseEvent e) {
		// Selects everything on the first click after each focus loss; focusLost resets
		// firstTouch.
		if (autoSelection) {
			if (firstTouch) {
				selectAll();
				firstTouch = false;
			}
		}
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
	}

	@Override
	public void mouseUp(MouseEvent e) {
	}

	@Override
	public void focusGained(FocusEvent e) {
		focus = true;
		// Baseline for the arrow-key release report in keyReleased.
		oldValue = text;
		removePostfix();
		if (autoSelection) {
			selectAll();
		}

		// The verifier is attached only while focused, so setText calls made while unfocused
		// bypass it.
		if (verifyListener != null) {
			addVerifyListener(verifyListener);
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		focus = false;
		firstTouch = true;

		if (verifyListener != null) {
			removeVerifyListener(verifyListener);
		}
		
		// Listeners get the widget text. Unless one of them commits it through setText, the
		// following setText(text) restores the previous committed value.
		if (focusLostInput) {
			for (PropertiesTextListener listener : this.listeners) {
				listener.textChanged(getText());
			}
		}
		
		if (!this.isDisposed()) {
			setText(text);
		}
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Listeners run before enterPressListener, and either may dispose the widget, hence the
		// check before touching it again.
		if (e.character == '\r' || e.character == '\n' ) {
			for (PropertiesTextListener listener : this.listeners) {
				listener.textChanged(getText());
			}
			
			if (enterPressListener != null) {
				enterPressListener.onEnterPressed(getText());
			}
			
			if (isDisposed()) {
				return;
			}
			removePostfix();
			
			// Whether to parse as double or int depends on the committed text, not the typed text.
			// With bounds 0 and 100, typing 100 leaves oldValue unchanged.
			if (text.contains(".")) {
				try {
					double value = Double.parseDouble(getText().replaceAll(" ", ""));
					if (value > minValue && value < maxValue) {
						oldValue = value + "";
					}
				} catch (NumberFormatException e1) {
					return;
				}

			} else {
				try {
					int value = Integer.parseInt(getText().replaceAll(" ", ""));
					if (value > minValue && value < maxValue) {
						oldValue = value + "";
					}
				} catch (NumberFormatException e1) {
					return;
				}
			}
		} else if ((e.stateMask == SWT.CTRL || e.stateMask == SWT.COMMAND) && e.keyCode == 'a') {
			selectAll();
		} else {
			// A rejected pattern match reverts the widget to the committed text; an accepted one
			// is reported through textOnChanging without being committed.
			if (!text.equals(getText())) {
				
				if (pattern != null) {
					Matcher matcher = pattern.matcher(getText());
					// If input do not match
					if (!matcher.matches()) {
						setText(text);
						Tooltip.showTooltip(this, "Illegal format", 2);
						return;
					}
				}
				
				for (PropertiesTextListener listener : this.listeners) {
					listener.textOnChanging(getText());
				}
			} else {
				// When nothing was edited, non-arrow keys, or arrows while a tag is in use, only
				// let Ctrl/Cmd+Z refresh oldValue.
				if (e.keyCode != SWT.ARROW_UP && e.keyCode != SWT.ARROW_DOWN || TagManager.isUsingTag(text)) {
					if (e.keyCode == 'z' && (e.stateMask == SWT.CTRL || e.stateMask == SWT.COMMAND)) {
						oldValue = getText();
					}
				} else {
					if (arrowKeyListener != null) {
						String updateText;
						if (text.contains(".")) {
							try {
								double value = e.keyCode == SWT.ARROW_UP ? Double.parseDouble(text) + 1 : Double
										.parseDouble(text) - 1;
								// For example, "2.5" with maxValue 3: up gives 3.5, which is out
								// of range, so nothing changes. With an integer, "5" up becomes
								// "6".
								if (value > maxValue || value < minValue) {
									return;
								}
								updateText = value + "";
							} catch (NumberFormatException e1) {
								return;
							}
						} else {
							try {
								int value = e.keyCode == SWT.ARROW_UP ? Integer.parseInt(text) + 1 : Integer
										.parseInt(text) - 1;
								if (value > maxValue || value < minValue) {
									return;
								}
								updateText = value + "";
							} catch (NumberFormatException e1) {
								return;
							}
						}
	
						setText(updateText);
						arrowKeyListener.onUpDownKeyPressed(updateText);
					}
				}
			}
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {

		// Each release reports the change since the last baseline, then makes the current text the
		// new baseline.
		if ((e.keyCode == SWT.ARROW_UP || e.keyCode == SWT.ARROW_DOWN) && !TagManager.isUsingTag(text)) {
			if (arrowKeyListener != null) {
				arrowKeyListener.onUpDownKeyReleased(oldValue, getText());
			}
			oldValue = getText();
		}
	}

	@Override
	public void setAlignment(int alignment) {
		if (alignment == SWT.CENTER) {
			setLeftMargin(0);
		}
		super.setAlignment(alignment);
	}

	@Override
	public void setText(String text) {
		this.text = text;

		// For example, text "12" with postfix "px" shows "12 px" while unfocused and "12" while
		// focused.
		if (!"".equals(postfix) && focus == false) {
			super.setText(text + " " + postfix);
		} else {
			super.setText(text);
		}
		setSelection(text.length());
	}

	protected void removePostfix() {
		super.setText(text);
		setSelection(text.length());
	}

	public void setPostfix(String postfix) {
		this.postfix = postfix;
		// Shows the postfix at once, whatever the focus state.
		super.setText(text + " " + postfix);
	}

	public String getPostfix() {
		return postfix;
	}

	/**
	 * 有的时候只是想设置一下文本，并不想选中全部文本
	 * 
	 * @param value
	 */
	public void setAutoSelection(boolean value) {
		autoSelection = value;
	}

	/**
	 * Set whether losing focus notifies the properties text listeners of the current text.
	 */
	public void setFocusLostInput(boolean b) {
		this.focusLostInput = b;
	}
	
	public void addPropertiesTextListner(PropertiesTextListener listener) {
		// Adding the same listener twice has no effect.
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}

	public void removePropertiesTextListner(PropertiesTextListener listener) {
		this.listeners.remove(listener);
	}

	public void setTextFilter(Pattern pattern) {
		this.pattern = pattern; 
	}
	
	/**
	 * Set the text box input pattern. Default is no check on the input.
	 * @param patternStr
	 */
	@Override
	public void setInputPattern(final String patternStr){
		if(verifyListener != null) {
			removeVerifyListener(verifyListener);
		}
		
		// The pattern is compiled on every verify event and checked against only the inserted text
		// (e.text), after removing the space plus postfix. A non-match cancels the insertion.
		verifyListener = new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				Pattern pattern = Pattern.compile(patternStr);
				String tempPostfix = getPostfix();
				String tempText = e.text;
				if (!tempPostfix.equals("")) {
					tempText = tempText.replace(" " + tempPostfix, "");
				}
				Matcher matcher = pattern.matcher(tempText);
				e.doit = matcher.matches();
				if(!e.doit){
					Tooltip.showTooltip(self, "Invalid character.", 2);
				}
			}
		};
	}
	
	public void invokeListener(String text){
		for(PropertiesTextListener listener : listeners){
			listener.textChanged(text);
		}
	}

	public void setEnterPressListener(EnterPressListener enterPressListener){
		this.enterPressListener = enterPressListener;
	}
	
	public static interface EnterPressListener {
		void onEnterPressed(String text);
	}

	@Override
	public void setValue(String value) {
		this.setText(value);
	}

	@Override
	public String getValue() {
		// Removes the postfix and all spaces, so "12 px" with postfix "px" gives "12".
		return getText().replace(getPostfix(), "").replaceAll(" ", "");
	}
	
	public void setArrowKeyListener(ArrowKeyListener arrowKeyListener) {
		this.arrowKeyListener = arrowKeyListener;
	}

	public static interface ArrowKeyListener {
		void onUpDownKeyPressed(String newText);
		void onUpDownKeyReleased(String oldText, String newText);
	}

	@Override
	public int getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	@Override
	public int getMinValue() {
		return minValue;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

}
