/*
 * Builds a horizontal toolbar strip that edits the text items in the current project selection: a
 * text-color button, four font-style toggles, and three alignment buttons, laid out left to right
 * at fixed x offsets. Each button reads `Project.getCurrent().getSelectedChildren()` when clicked
 * and applies its change through `Project.execute` with a command object. Each toggle's paint
 * listener re-reads the selection on every repaint, so its highlighted state always reflects the
 * selection at paint time. Hover state is kept in per-button boolean fields: mouse-track listeners
 * set them and call `redraw`, and the paint listeners read them. An "editing.root.changed" event
 * from `EventManager` shows or hides the color button.
 */
package com.samsung.gwd.ui.toolbar;

import com.samsung.gwd.Application;
import com.samsung.gwd.Project;
import com.samsung.gwd.command.SetAlignCommand;
import com.samsung.gwd.command.SetColorCommand;
import com.samsung.gwd.command.SetFontStyleCommand;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelText;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.ui.customcontrols.ColorPicker;
import com.samsung.gwd.ui.customcontrols.ColorPickerListener;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.NinePatch;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Composite holding all toolbar labels; it also listens for property changes so it can toggle the
 * color button's visibility.
 */
class ToolbarToolsText extends Composite implements PropertyChangeListener
{
	/**
	 * Running x coordinate used only during construction; each control adds its spacing to it
	 * before calling `setBounds`.
	 */
	int nextX;

	// bold
	Label lblBold;
	/**
	 * True while the pointer is over the bold label; the paint listener uses it to draw the hover
	 * background when the style is not fully applied. The other isMouseOver fields work the same
	 * way for their buttons.
	 */
	boolean isMouseOverBold;
	/**
	 * Icon loaded once in the constructor and drawn at offset (3, 3) inside the 22x22 label on
	 * every paint; each image field below follows this pattern.
	 */
	Image imageBold;

	// italic
	Label lblItalic;
	boolean isMouseOverItalic;
	Image imageItalic;

	// underline
	Label lblUnderline;
	boolean isMouseOverUnderline;
	Image imageUnderline;

	// strike
	Label lblStrike;
	boolean isMouseOverStrike;
	Image imageStrike;

	// align left
	Label lblAlignLeft;
	boolean isMouseOverAlignLeft;
	Image imageAlignLeft;

	// align center
	Label lblAlignCenter;
	boolean isMouseOverAlignCenter;
	Image imageAlignCenter;

	// align right
	Label lblAlignRight;
	boolean isMouseOverAlignRight;
	Image imageAlignRight;

	// tool text
	Label lblToolText;

	/**
	 * Background drawn behind a toggle when every selected text item already has its style or
	 * alignment; shared by all toggle buttons.
	 */
	private static final NinePatch nineSelectBg = new NinePatch(RM.getPluginImage("icn_select.9.png").getImageData(),
			new Rectangle(3, 4, 4, 3));

	/**
	 * Background drawn behind a toggle only when the pointer is over it and it is not in the
	 * selected state, since the selected check is tested first.
	 */
	private static final NinePatch nineOverBg = new NinePatch(RM.getPluginImage("icn_over.9.png").getImageData(),
			new Rectangle(3, 4, 4, 3));

	public ToolbarToolsText(Composite parent, int style)
	{
		super(parent, style);

		// Registers for the event that `propertyChange` handles; without it the color button would
		// never hide.
		EventManager.INSTANCE.addPropertyChangeListener("editing.root.changed", this);

		nextX = 0;

		// Color button at x = 0; unlike the toggles, it swaps its image and background directly
		// instead of using a paint listener.
		lblToolText = new Label(this, SWT.CENTER);
		lblToolText.setBounds(nextX, 3, 22, 22);
		lblToolText.setImage(RM.getPluginImage("icn_tool_text_dim.png"));
		lblToolText.setBackground(RM.getColor(95, 100, 102));

		// Hover shows the normal icon on a darker background; leaving restores the dim icon and
		// the idle background.
		lblToolText.addMouseTrackListener(new MouseTrackAdapter()
		{
			@Override
			public void mouseEnter(MouseEvent e)
			{
				lblToolText.setImage(RM.getPluginImage("icn_tool_text_nor.png"));
				lblToolText.setBackground(RM.getColor(70, 65, 66));
			}

			@Override
			public void mouseExit(MouseEvent e)
			{
				lblToolText.setImage(RM.getPluginImage("icn_tool_text_dim.png"));
				lblToolText.setBackground(RM.getColor(95, 100, 102));
			}
		});

		// Pressing the button opens a color picker seeded with the current text color, previews
		// changes live, and records one undoable command per text item when the picker finishes.
		lblToolText.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseDown(MouseEvent e)
			{
				lblToolText.setImage(RM.getPluginImage("icn_tool_text_nor.png"));
				lblToolText.setBackground(RM.getColor(100, 173, 203));

				// Seed color comes from the first `ModelText` found in the selection; it stays
				// null when no text item is selected.
				Color color = null;
				List<ModelComponent> selectedList = Project.getCurrent().getSelectedChildren();
				for (ModelComponent obj : selectedList)
				{
					if (obj instanceof ModelText)
					{
						color = ((ModelText) obj).getColor();
						break;
					}
				}

				// Picker is parented to the main shell, not to this toolbar.
				ColorPicker compColorPicker = new ColorPicker(Application.getMainShell(), color);
				compColorPicker.addColorPickerListener(new ColorPickerListener()
				{
					@Override
					public void onChanging(Color color)
					{
						// Live preview: sets the color directly on each selected text item without
						// a command, then forces a figure redraw and refreshes the in-place text
						// editor.
						List<ModelComponent> selectedList = Project.getCurrent().getSelectedChildren();
						for (ModelComponent obj : selectedList)
						{
							if (obj instanceof ModelText)
							{
								((ModelText) obj).setColor(color);
								obj.firePropertyChange("redraw.figure", null, null);

								UI.getInstance().editor.eventFilter.refreshEditText();
							}
						}
					}

					@Override
					public void onFinished(Color oldColor, Color newColor)
					{
						// Final commit runs over the selection as it is at finish time, not as it
						// was when the picker opened.
						List<ModelComponent> selectedList = Project.getCurrent().getSelectedChildren();
						for (ModelComponent obj : selectedList)
						{
							if (obj instanceof ModelText)
							{
								// When the color did not change, the old color is written back
								// directly with no command, so the preview writes leave no undo
								// entry.
								if (oldColor.equals(newColor))
								{
									((ModelText) obj).setColor(oldColor);
								}
								else
								{
									// Records the change as a command holding both the new and the
									// old color.
									Project.getCurrent()
											.execute(new SetColorCommand((ModelText) obj, newColor, oldColor));
								}

								obj.firePropertyChange("redraw.figure", null, null);

								UI.getInstance().editor.eventFilter.refreshEditText();
							}
						}
					}
				});
				// Called last so both listeners are attached before any color event can fire.
				compColorPicker.open();
			}

			@Override
			public void mouseUp(MouseEvent e)
			{
				// Release shows the dim icon on the hover background, because the pointer is still
				// over the button.
				lblToolText.setImage(RM.getPluginImage("icn_tool_text_dim.png"));
				lblToolText.setBackground(RM.getColor(70, 65, 66));
			}
		});

		Label lblSeperator1 = new Label(this, SWT.CENTER);
		// Layout trace: separator 1 at 42, bold 63, italic 90, underline 117, strike 144,
		// separator 2 at 186, align left 211, center 243, right 275.
		nextX += 42;
		lblSeperator1.setBounds(nextX, 0, 1, 28);
		lblSeperator1.setImage(RM.getPluginImage("icn_split.png"));

		// bold
		lblBold = new Label(this, SWT.NONE);
		nextX += 21;
		lblBold.setBounds(nextX, 3, 22, 22);
		lblBold.setBackground(RM.getColor(95, 100, 102));
		lblBold.addMouseTrackListener(new MouseTrackAdapter()
		{
			@Override
			public void mouseEnter(MouseEvent e)
			{
				isMouseOverBold = true;
				lblBold.redraw();
			}

			@Override
			public void mouseExit(MouseEvent e)
			{
				isMouseOverBold = false;
				lblBold.redraw();
			}
		});

		lblBold.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseDown(MouseEvent e)
			{
				// Toggles the bold bit on each text item separately, with one command each. With a
				// mixed selection, for example one bold and one plain, the first becomes plain and
				// the second bold.
				List<ModelComponent> selectedList = Project.getCurrent().getSelectedChildren();
				for (ModelComponent obj : selectedList)
				{
					if (obj instanceof ModelText)
					{
						ModelText txt = (ModelText) obj;
						// Tests the bit with a mask, so any other style bits are kept unchanged by
						// the clear and set below.
						if ((((ModelText) obj).getFontStyle() & SWT.BOLD) == SWT.BOLD)
						{
							Project.getCurrent().execute(new SetFontStyleCommand(txt, txt.getFontStyle() & ~SWT.BOLD));
						}
						else
						{
							Project.getCurrent().execute(new SetFontStyleCommand(txt, txt.getFontStyle() | SWT.BOLD));
						}
					}
				}
			}

			@Override
			public void mouseUp(MouseEvent e)
			{

			}
		});

		imageBold = RM.getPluginImage("icn_ecllips_nor.png");

		lblBold.addPaintListener(new PaintListener()
		{
			@Override
			public void paintControl(PaintEvent e)
			{
				// Starts as true and is cleared by an empty selection or by any text item that
				// lacks bold.
				boolean boldAll = true;
				List<ModelComponent> selectedList = Project.getCurrent().getSelectedChildren();
				// An empty selection never shows the selected background.
				if (selectedList.isEmpty())
				{
					boldAll = false;
				}
				else
				{
					for (ModelComponent obj : Project.getCurrent().getSelectedChildren())
					{
						// Only `ModelText` items are checked; other selected components neither
						// set nor clear the flag.
						if (obj instanceof ModelText)
						{
							if (!((ModelText) obj).containsStyleOf(SWT.BOLD))
							{
								boldAll = false;
								break;
							}
						}
					}
				}

				// Selected state takes priority over hover; when neither applies, only the icon is
				// drawn over the label background.
				if (boldAll)
				{
					nineSelectBg.fill(e.gc, new Rectangle(0, 0, 22, 22));
				}
				else if (isMouseOverBold)
				{
					nineOverBg.fill(e.gc, new Rectangle(0, 0, 22, 22));
				}

				// Icon is drawn last so it sits on top of any background fill.
				e.gc.drawImage(imageBold, 3, 3);
			}
		});

		// italic
		lblItalic = new Label(this, SWT.CENTER);
		// Style toggles are spaced 27 px apart, giving a 5 px gap between the 22 px labels.
		nextX += 27;
		lblItalic.setBounds(nextX, 3, 22, 22);
		lblItalic.setBackground(RM.getColor(95, 100, 102));
		lblItalic.addMouseTrackListener(new MouseTrackAdapter()
		{
			@Override
			public void mouseEnter(MouseEvent e)
			{
				isMouseOverItalic = true;
				lblItalic.redraw();
			}

			@Override
			public void mouseExit(MouseEvent e)
			{
				isMouseOverItalic = false;
				lblItalic.redraw();
			}
		});

		lblItalic.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseDown(MouseEvent e)
			{
				List<ModelComponent> selectedList = Project.getCurrent().getSelectedChildren();
				for (ModelComponent obj : selectedList)
				{
					if (obj instanceof ModelText)
					{
						// Same per-item toggle as bold, applied to the `SWT.ITALIC` bit.
						if ((((ModelText) obj).getFontStyle() & SWT.ITALIC) == SWT.ITALIC)
						{
							Project.getCurrent().execute(new SetFontStyleCommand((ModelText) obj,
									((ModelText) obj).getFontStyle() & ~SWT.ITALIC));
						}
						else
						{
							Project.getCurrent().execute(new SetFontStyleCommand((ModelText) obj,
									((ModelText) obj).getFontStyle() | SWT.ITALIC));
						}
					}
				}
			}

			@Override
			public void mouseUp(MouseEvent e)
			{

			}
		});

		imageItalic = RM.getPluginImage("icn_itallic_nor.png");

		lblItalic.addPaintListener(new PaintListener()
		{
			@Override
			public void paintControl(PaintEvent e)
			{
				// Same all-selected rule as bold, using `containsStyleOf(SWT.ITALIC)`.
				boolean italicAll = true;
				List<ModelComponent> selectedList = Project.getCurrent().getSelectedChildren();
				if (selectedList.isEmpty())
				{
					italicAll = false;
				}
				else
				{
					for (ModelComponent obj : Project.getCurrent().getSelectedChildren())
					{
						if (obj instanceof ModelText)
						{
							if (!((ModelText) obj).containsStyleOf(SWT.ITALIC))
							{
								italicAll = false;
								break;
							}
						}
					}
				}

				if (italicAll)
				{
					nineSelectBg.fill(e.gc, new Rectangle(0, 0, 22, 22));
				}
				else if (isMouseOverItalic)
				{
					nineOverBg.fill(e.gc, new Rectangle(0, 0, 22, 22));
				}

				e.gc.drawImage(imageItalic, 3, 3);
			}
		});

		// underline
		lblUnderline = new Label(this, SWT.CENTER);
		nextX += 27;
		lblUnderline.setBounds(nextX, 3, 22, 22);
		lblUnderline.setBackground(RM.getColor(95, 100, 102));
		lblUnderline.addMouseTrackListener(new MouseTrackAdapter()
		{
			@Override
			public void mouseEnter(MouseEvent e)
			{
				isMouseOverUnderline = true;
				lblUnderline.redraw();
			}

			@Override
			public void mouseExit(MouseEvent e)
			{
				isMouseOverUnderline = false;
				lblUnderline.redraw();
			}
		});

		lblUnderline.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseDown(MouseEvent e)
			{
				List<ModelComponent> selectedList = Project.getCurrent().getSelectedChildren();
				for (ModelComponent obj : selectedList)
				{
					if (obj instanceof ModelText)
					{
						// Toggles the style bit with value 4 using the same mask test, clear and
						// set as the other toggles.
						if ((((ModelText) obj).getFontStyle() & 4) == 4)
						{
							Project.getCurrent().execute(new SetFontStyleCommand((ModelText) obj,
									((ModelText) obj).getFontStyle() & ~4));
						}
						else
						{
							Project.getCurrent().execute(new SetFontStyleCommand((ModelText) obj,
									((ModelText) obj).getFontStyle() | 4));
						}
					}
				}
			}

			@Override
			public void mouseUp(MouseEvent e)
			{

			}
		});

		imageUnderline = RM.getPluginImage("icn_underline_nor.png");

		lblUnderline.addPaintListener(new PaintListener()
		{
			@Override
			public void paintControl(PaintEvent e)
			{
				boolean underlineAll = true;
				List<ModelComponent> selectedList = Project.getCurrent().getSelectedChildren();
				if (selectedList.isEmpty())
				{
					underlineAll = false;
				}
				else
				{
					for (ModelComponent obj : Project.getCurrent().getSelectedChildren())
					{
						if (obj instanceof ModelText)
						{
							// Must test the same bit value 4 as the click handler, or the
							// highlight would not follow the toggle.
							if (!((ModelText) obj).containsStyleOf(4))
							{
								underlineAll = false;
								break;
							}
						}
					}
				}

				if (underlineAll)
				{
					nineSelectBg.fill(e.gc, new Rectangle(0, 0, 22, 22));
				}
				else if (isMouseOverUnderline)
				{
					nineOverBg.fill(e.gc, new Rectangle(0, 0, 22, 22));
				}

				e.gc.drawImage(imageUnderline, 3, 3);
			}
		});

		// strike
		lblStrike = new Label(this, SWT.CENTER);
		// Strike label at x = 144, the last of the four style toggles.
		nextX += 27;
		lblStrike.setBounds(nextX, 3, 22, 22);
		lblStrike.setBackground(RM.getColor(95, 100, 102));
		lblStrike.addMouseTrackListener(new MouseTrackAdapter()
		{
			@Override
			public void mouseEnter(MouseEvent e)
			{
				isMouseOverStrike = true;
				lblStrike.redraw();
			}

			@Override
			public void mouseExit(MouseEvent e)
			{
				isMouseOverStrike = false;
				lblStrike.redraw();
			}
		});

		lblStrike.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseDown(MouseEvent e)
			{
				List<ModelComponent> selectedList = Project.getCurrent().getSelectedChildren();
				for (ModelComponent obj : selectedList)
				{
					if (obj instanceof ModelText)
					{
						// This toggles the STRIKEOUT bit of the font style. It must match containsStyleOf(STRIKEOUT)
						// in this button's paint listener.
						if ((((ModelText) obj).getFontStyle() & ModelText.STRIKEOUT) == ModelText.STRIKEOUT)
						{
							Project.getCurrent().execute(new SetFontStyleCommand((ModelText) obj,
									((ModelText) obj).getFontStyle() & ~ModelText.STRIKEOUT));
						}
						else
						{
							Project.getCurrent().execute(new SetFontStyleCommand((ModelText) obj,
									((ModelText) obj).getFontStyle() | ModelText.STRIKEOUT));
						}
					}
				}
			}

			@Override
			public void mouseUp(MouseEvent e)
			{

			}
		});

		imageStrike = RM.getPluginImage("icn_strikethrough_nor.png");

		lblStrike.addPaintListener(new PaintListener()
		{
			@Override
			public void paintControl(PaintEvent e)
			{
				boolean strikeAll = true;
				List<ModelComponent> selectedList = Project.getCurrent().getSelectedChildren();
				if (selectedList.isEmpty())
				{
					strikeAll = false;
				}
				else
				{
					for (ModelComponent obj : Project.getCurrent().getSelectedChildren())
					{
						if (obj instanceof ModelText)
						{
							if (!((ModelText) obj).containsStyleOf(ModelText.STRIKEOUT))
							{
								strikeAll = false;
								break;
							}
						}
					}
				}

				if (strikeAll)
				{
					nineSelectBg.fill(e.gc, new Rectangle(0, 0, 22, 22));
				}
				else if (isMouseOverStrike)
				{
					nineOverBg.fill(e.gc, new Rectangle(0, 0, 22, 22));
				}

				e.gc.drawImage(imageStrike, 3, 3);
			}
		});

		// seperator 2
		Label lblSeperator2 = new Label(this, SWT.CENTER);
		// Second separator at x = 186, between the style and alignment groups.
		nextX += 42;
		lblSeperator2.setBounds(nextX, 0, 1, 28);
		lblSeperator2.setImage(RM.getPluginImage("icn_split.png"));

		// align left
		lblAlignLeft = new Label(this, SWT.CENTER);
		// Alignment buttons start 25 px after the separator and are spaced 32 px apart.
		nextX += 25;
		lblAlignLeft.setBounds(nextX, 3, 22, 22);
		lblAlignLeft.addMouseTrackListener(new MouseTrackAdapter()
		{
			@Override
			public void mouseEnter(MouseEvent e)
			{
				isMouseOverAlignLeft = true;
				lblAlignLeft.redraw();
			}

			@Override
			public void mouseExit(MouseEvent e)
			{
				isMouseOverAlignLeft = false;
				lblAlignLeft.redraw();
			}
		});

		lblAlignLeft.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseDown(MouseEvent e)
			{
				// Sets every selected text item to left alignment, one command per item. Unlike
				// the style buttons, this is not a toggle: clicking again reapplies the same
				// value.
				List<ModelComponent> selectedList = Project.getCurrent().getSelectedChildren();
				for (ModelComponent obj : selectedList)
				{
					if (obj instanceof ModelText)
						Project.getCurrent().execute(new SetAlignCommand((ModelText) obj, SWT.LEFT));
				}

				// All three alignment labels are redrawn because one alignment replaces another,
				// so the previously highlighted button must clear.
				lblAlignLeft.redraw();
				lblAlignCenter.redraw();
				lblAlignRight.redraw();
			}

			@Override
			public void mouseUp(MouseEvent e)
			{

			}
		});

		imageAlignLeft = RM.getPluginImage("icn_left_aligntext_nor.png");

		lblAlignLeft.addPaintListener(new PaintListener()
		{
			@Override
			public void paintControl(PaintEvent e)
			{
				// Selected when every `ModelText` in a non-empty selection is left-aligned; the
				// center and right painters apply the same rule with their own value.
				boolean leftAll = true;
				List<ModelComponent> selectedList = Project.getCurrent().getSelectedChildren();
				if (selectedList.isEmpty())
				{
					leftAll = false;
				}
				else
				{
					for (ModelComponent obj : Project.getCurrent().getSelectedChildren())
					{
						if (obj instanceof ModelText)
						{
							// Compares the alignment by equality, so at most one of the three
							// alignment buttons can be highlighted for a given text item.
							if (((ModelText) obj).getAlignment() != SWT.LEFT)
							{
								leftAll = false;
								break;
							}
						}
					}
				}

				if (leftAll)
				{
					nineSelectBg.fill(e.gc, new Rectangle(0, 0, 22, 22));
				}
				else if (isMouseOverAlignLeft)
				{
					nineOverBg.fill(e.gc, new Rectangle(0, 0, 22, 22));
				}

				e.gc.drawImage(imageAlignLeft, 3, 3);
			}
		});

		// align center
		lblAlignCenter = new Label(this, SWT.CENTER);
		// Center label at x = 243.
		nextX += 32;
		lblAlignCenter.setBounds(nextX, 3, 22, 22);
		lblAlignCenter.addMouseTrackListener(new MouseTrackAdapter()
		{
			@Override
			public void mouseEnter(MouseEvent e)
			{
				isMouseOverAlignCenter = true;
				lblAlignCenter.redraw();
			}

			@Override
			public void mouseExit(MouseEvent e)
			{
				isMouseOverAlignCenter = false;
				lblAlignCenter.redraw();
			}
		});

		lblAlignCenter.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseDown(MouseEvent e)
			{
				List<ModelComponent> selectedList = Project.getCurrent().getSelectedChildren();
				for (ModelComponent obj : selectedList)
				{
					if (obj instanceof ModelText)
						Project.getCurrent().execute(new SetAlignCommand((ModelText) obj, SWT.CENTER));
				}

				lblAlignLeft.redraw();
				lblAlignCenter.redraw();
				lblAlignRight.redraw();
			}

			@Override
			public void mouseUp(MouseEvent e)
			{

			}
		});

		imageAlignCenter = RM.getPluginImage("icn_center_aligntext_nor.png");

		lblAlignCenter.addPaintListener(new PaintListener()
		{
			@Override
			public void paintControl(PaintEvent e)
			{
				boolean centerAll = true;
				List<ModelComponent> selectedList = Project.getCurrent().getSelectedChildren();
				if (selectedList.isEmpty())
				{
					centerAll = false;
				}
				else
				{
					for (ModelComponent obj : Project.getCurrent().getSelectedChildren())
					{
						if (obj instanceof ModelText)
						{
							if (((ModelText) obj).getAlignment() != SWT.CENTER)
							{
								centerAll = false;
								break;
							}
						}
					}
				}

				if (centerAll)
				{
					nineSelectBg.fill(e.gc, new Rectangle(0, 0, 22, 22));
				}
				else if (isMouseOverAlignCenter)
				{
					nineOverBg.fill(e.gc, new Rectangle(0, 0, 22, 22));
				}

				e.gc.drawImage(imageAlignCenter, 3, 3);
			}
		});

		// align right
		lblAlignRight = new Label(this, SWT.CENTER);
		// Right label at x = 275.
		nextX += 32;
		lblAlignRight.setBounds(nextX, 3, 22, 22);
		lblAlignRight.setBackground(RM.getColor(95, 100, 102));
		lblAlignRight.addMouseTrackListener(new MouseTrackAdapter()
		{
			@Override
			public void mouseEnter(MouseEvent e)
			{
				isMouseOverAlignRight = true;
				lblAlignRight.redraw();
			}

			@Override
			public void mouseExit(MouseEvent e)
			{
				isMouseOverAlignRight = false;
				lblAlignRight.redraw();
			}
		});

		lblAlignRight.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseDown(MouseEvent e)
			{
				List<ModelComponent> selectedList = Project.getCurrent().getSelectedChildren();
				for (ModelComponent obj : selectedList)
				{
					if (obj instanceof ModelText)
						Project.getCurrent().execute(new SetAlignCommand((ModelText) obj, SWT.RIGHT));
				}

				lblAlignLeft.redraw();
				lblAlignCenter.redraw();
				lblAlignRight.redraw();
			}

			@Override
			public void mouseUp(MouseEvent e)
			{

			}
		});

		imageAlignRight = RM.getPluginImage("icn_right_aligntext_nor.png");

		lblAlignRight.addPaintListener(new PaintListener()
		{
			@Override
			public void paintControl(PaintEvent e)
			{
				boolean rightAll = true;
				List<ModelComponent> selectedList = Project.getCurrent().getSelectedChildren();
				if (selectedList.isEmpty())
				{
					rightAll = false;
				}
				else
				{
					for (ModelComponent obj : Project.getCurrent().getSelectedChildren())
					{
						if (obj instanceof ModelText)
						{
							if (((ModelText) obj).getAlignment() != SWT.RIGHT)
							{
								rightAll = false;
								break;
							}
						}
					}
				}

				if (rightAll)
				{
					nineSelectBg.fill(e.gc, new Rectangle(0, 0, 22, 22));
				}
				else if (isMouseOverAlignRight)
				{
					nineOverBg.fill(e.gc, new Rectangle(0, 0, 22, 22));
				}

				e.gc.drawImage(imageAlignRight, 3, 3);
			}
		});
	}

	/**
	 * Handles the event registered in the constructor; other property names are ignored.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		// Hides the color button when the new value equals 1 and shows it otherwise. The cast
		// requires the event value to be an Integer.
		if ("editing.root.changed".equals(event.getPropertyName()))
			lblToolText.setVisible(((int) event.getNewValue() != 1));
	}
}
