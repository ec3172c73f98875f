package com.samsung.gwd.ui.editor.palette;

import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.customcontrols.ShadowPopupComposite;
import com.samsung.gwd.ui.editor.EditorPart;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * 에디터 파렛트 드롭다운 메뉴
 */
abstract class PaletteDropdownMenu extends ShadowPopupComposite {
	PaletteItem caller;

	/**
	 * 생성자 
	 * @param parent	부모 컴포지트
	 * @param style		스타일
	 */
	public PaletteDropdownMenu(Composite parent, int style) {
		super(parent, style);
		compContents.setScrollImage(SCROLL_IMAGE, null);
		compContents.setBackground(COLOR_SEPARATOR); 
	}

	/**
	 * 아이템을 드롭다운 메뉴에 추가
	 * @param text	아이템 텍스트
	 * @param icon	아이템 아이콘
	 * @return		추가된 아이템
	 */
	public DropdownItem addItem(String text, Image icon) {
		DropdownItem item	= new DropdownItem(getContentsComposite(), SWT.NONE);
		item.setIcon(icon);
		item.setText(text);
		addItem(item);
		return item;
	}

	/**
	 * 아이템을 드롭다운 메뉴에 추가
	 * @param text		아이템 텍스트
	 * @param icon		아이템 아이콘
	 * @param iconBg	아이틈 배경 아이콘
	 * @param handler	핸들러
	 * @return			추가된 아이템
	 */
	public DropdownItem addItem(String text, Image icon, Image iconBg, AbstractHandler handler) {
		DropdownItem item	= new DropdownItem(getContentsComposite(), SWT.NONE);
		item.setIcon(icon);
		item.setText(text);
		item.setHandler(handler);
		item.setIconBg(iconBg);
		addItem(item);
		return item;
	}

	/**
	 * 아이템을 드롭다운 메뉴에 추가
	 * @param text		아이템 텍스트
	 * @param icon		아이템 아이콘
	 * @param subMenu	서브 메뉴
	 * @return			추가된 아이템
	 */
	public DropdownItem addItem(String text, Image icon, PaletteDropdownMenu subMenu) {
		DropdownItem item	= new DropdownItem2(getContentsComposite(), SWT.NONE, subMenu);
		item.setIcon(icon);
		item.setText(text);
		addItem(item);
		return item;
	}

	/**
	 * 아이템을 업데이트
	 */
	protected abstract void updateItems();

	/**
	 * 에디터 파렛트 드롭다운 메뉴 오픈
	 */
	public void show() {
		// Items are rebuilt on every show, before the menu becomes visible.
		updateItems();
		setVisible(true);
	}

	/**
	 * 에디터 파렛트 드롭다운 메뉴 닫기
	 */
	public void hide() {
		setVisible(false);
		// Hiding deselects every item and also hides each submenu. Those submenus hide their own
		// submenus the same way.
		for(Control c:items) {
			((DropdownItem)c).setSelected(false);
			if (c instanceof DropdownItem2) {
				((DropdownItem2)c).subMenu.hide();
			}
		}
	}

	/**
	 * @return the caller
	 */
	public PaletteItem getCaller() {
		return caller;
	}

	/**
	 * @param caller the caller to set
	 */
	public void setCaller(PaletteItem caller) {
		this.caller = caller;
	}

	/**
	 * 지정한 위치로 드롭다운 메뉴를 이동시킴
	 * @param x	x
	 * @param y	y
	 */
	public void setLocation(int x, int y) {
		int tempY = y;
		// If the menu would reach past resize.y - 26, it is moved up by its height minus the first
		// item's height minus 11. For example, y 400, height 300 and item 40 give 151.
		if (tempY + getBounds().height > UI.getInstance().resize.y-26) {
			// This requires at least one item, because items.get(0) is read.
			tempY = tempY - getBounds().height + items.get(0).getBounds().height + 11;
		}
		// The top is then clamped to editor.y + 30, even if that pushes the bottom past the limit
		// again.
		if (tempY<UI.getInstance().editor.y+30) {
			tempY = UI.getInstance().editor.y+30;
		}
		super.setLocation(x, tempY);
	}	

	/**
	 * 컨텐츠 존재 여부 확인
	 * @param item 컨텐츠 확인
	 */
	public boolean contains(Control item) {
		// Submenus answer through their own contains, so any depth of nesting is covered.
		if(items.contains(item)) return true;
		for(Control i:items) {
			if (i instanceof DropdownItem2) {
				if (((DropdownItem2)i).subMenu.contains(item)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 이벤트
	 * @param evt PropertyChangeEvent
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if(evt.getPropertyName() == "MOUSE_CLICKED") {
			// A click inside this menu, inside the complication preview, or inside any submenu
			// keeps the menu open. Any other click hides it and deselects the caller.
			if (RM.isAncestorControlOf(this, evt.getOldValue())) return;
			// EditorPart.paletteActive must be set by the time a click event arrives.
			if (EditorPart.paletteActive.compPreview.equals(evt.getOldValue())) return;
			if (!items.contains(evt.getOldValue())) {
				for(Control c:items) {
					if (c instanceof DropdownItem2) {
						if (((DropdownItem2)c).subMenu.contains((Control)evt.getOldValue())) {
							return;
						}
						if (RM.isAncestorControlOf(((DropdownItem2)c).subMenu, evt.getOldValue())) {
							return;
						}
					}
				}
				hide();
				if(caller != null) caller.setSelect(false);
			}
		} else if (evt.getPropertyName() == "project.closed") {
			hide();
		}
	}
	private static final Color COLOR_SEPARATOR = RM.getColor(173, 174, 176);	
	private static final NinePatch SCROLL_IMAGE = new NinePatch(RM.getPluginImage("icn_scroll.9.png").getImageData(), new Rectangle(4, 4, 2, 2));	
}
