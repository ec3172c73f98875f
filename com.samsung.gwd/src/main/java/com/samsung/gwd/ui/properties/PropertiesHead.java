/*
 * Shows the selected component's id in an editable header field, with a delete icon that clears
 * the field. Pressing Enter, or losing focus with a changed name, validates the name and commits
 * it through SetIdCommand. The header listens to the global EventManager for project open and
 * close, and to the current model for "id.changed". setModel moves the model listener to the new
 * model, and widgetDisposed removes every registration.
 */
package com.samsung.gwd.ui.properties;

import com.samsung.gwd.Project;
import com.samsung.gwd.command.SetIdCommand;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.gef.models.ModelGroup;
import com.samsung.gwd.test.TestBot;
import com.samsung.gwd.ui.C;
import com.samsung.gwd.ui.customcontrols.Tooltip;
import com.samsung.gwd.ui.customcontrols.WStyledText;
import com.samsung.gwd.ui.popup.MessagePopup;
import com.samsung.gwd.utils.EventManager;
import com.samsung.gwd.utils.RM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;

class PropertiesHead extends Composite implements PropertyChangeListener, DisposeListener {
	private WStyledText text;
	private ModelComponent obj = null;
	private Label lblDelete = null;

	public PropertiesHead(Composite parent, int style)
	{
		super(parent, style);
		
		// These global registrations are removed in widgetDisposed, so a disposed header stops
		// receiving project events.
		EventManager.INSTANCE.addPropertyChangeListener("project.opened", this);
		EventManager.INSTANCE.addPropertyChangeListener("project.closed", this);
		addDisposeListener(this);
		
		setBackground(C.clr.COMMON_HEADER_BG);
		
		lblDelete = new Label(this, SWT.NONE);
		
		lblDelete.addMouseListener(new MouseAdapter() {
			
			@Override
            public void mouseDown(MouseEvent e) {
                // Clears only the field; the rename is not committed until Enter or focus loss.
                setText("");
            }
		});
		lblDelete.setImage(RM.getPluginImage("icn_namebox_del_after.png"));
		lblDelete.setBounds(206,16, 12, 12);
		lblDelete.setBackground(RM.getColor(55,58,60));
		
		text = new WStyledText(this, SWT.SINGLE);
		text.setBounds(32,11, 171, 20);
		text.setBackground(RM.getColor(55,58,60));
		text.setFont(C.font.DEFAULT_11_REGULAR);
		text.setForeground(RM.getColor(178,180,180));
		text.addKeyListener(new KeyAdapter() {
			
			@Override
			public void keyPressed(KeyEvent e) {
				
				// With no open project every key is ignored, including Ctrl+A.
				if (Project.getCurrent() == null) {
					return;
				}
				
				if (e.character == SWT.CR || e.character == SWT.LF) {
					// Renames only a model that is still a direct child of the model root.
					if (obj != null && Project.getCurrent().getModelRoot().getChildren().contains(obj)) {
						// An empty name, or one starting with a space such as " abc", is replaced
						// by the current id and a tooltip explains why.
						if (text.getText().isEmpty()) {
							text.setText(obj.getId());
							Tooltip.showTooltip(text, "Empty name is not allowed.", 2);
							return;
						}
						
						if (text.getText().indexOf(" ") == 0) {
							text.setText(obj.getId());
							Tooltip.showTooltip(text, "Should not start with space character.", 2);
							return;
						}
						
						CharsetEncoder asciiEncoder = Charset.forName("US-ASCII").newEncoder(); 
				
						// Non-ASCII text is left in the field, unlike the other rejected cases,
						// which restore the id.
						if (!asciiEncoder.canEncode(text.getText())) {
							Tooltip.showTooltip(text, "should contains printable ascii only", 2);
							return;
						}
						
						// Uniqueness is checked only among the root's direct children and skips
						// the model itself.
						for (ModelComponent model : Project.getCurrent().getModelRoot().getChildren()) {
							if (!model.equals(obj) && model.getId() != null && model.getId().equals(text.getText())) {
								text.setText(obj.getId());
								MessagePopup.openWarning("A component with that name already exists.");
								return;
							}
						}
						
						Project.getCurrent().execute(new SetIdCommand(obj, text.getText()));
					}
				}
				// Exact stateMask equality means only Ctrl or Command alone, with 'a', selects
				// all. Setting doit to false stops the default key handling.
				if ((e.stateMask == SWT.CTRL || e.stateMask == SWT.COMMAND) && e.keyCode == 97) {
					text.selectAll();
		        	e.doit = false;
				}
			}
		});
		text.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				if (Project.getCurrent() == null) {
					return;
				}
				if (obj == null) {
					return;
				}
				// Sends a synthetic Enter so that a focus-loss commit goes through the same
				// validation as the key handler.
				if (!obj.getId().equals(text.getText())) {
					// commit the edited name as if Enter had been pressed
					Event event = new Event();
					event.character = SWT.CR;
					text.notifyListeners(SWT.KeyDown, event);
				}
			}
		});
		// Stays disabled until setModel finds a single editable selection or a project opens.
		text.setEnabled(false);
		TestBot.INSTANCE.addControl("control.property.head.id", text);
		
		// A rounded-out background rectangle behind the text field and the delete icon.
		Label lblNameBg = new Label(this, SWT.NONE);
		lblNameBg.setBounds(20,10,210,22);
		lblNameBg.setBackground(RM.getColor(55,58,60));
		
	}
	
	public void setText(final String value)
	{
		if (value != null)
			text.setText(value);
	}
	
	public String getText()
	{
		return text.getText();
	}
	
	/**
	 * Moves this listener from the old model to the new one, so "id.changed" events come only from
	 * the model being shown.
	 */
	public void setModel(final ModelComponent obj){
		if (this.obj != null)
			this.obj.removePropertyChangeListener(this);
		this.obj = obj;
		if (this.obj != null)
			this.obj.addPropertyChangeListener(this);
		
		// Needs a current project. Editing is allowed only for exactly one selected model that is
		// not inside a ModelGroup.
		boolean isSingleModel = Project.getCurrent().getSelectedChildren().size() == 1 && obj != null && !(obj.getParent() instanceof ModelGroup);
		text.setEnabled(isSingleModel);
		lblDelete.setVisible(isSingleModel);
		lblDelete.setEnabled(isSingleModel);
		
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {

		// "id.changed" comes from the model, while the two project events come from EventManager.
		if (event.getPropertyName() == "id.changed") {
			text.setText(obj.getId());
		}
		else if (event.getPropertyName() == "project.closed") {
			text.setEnabled(false);
		}
		else if (event.getPropertyName() == "project.opened") {
			text.setEnabled(true);
		}
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Undoes every registration made in the constructor and setModel.
		EventManager.INSTANCE.removePropertyChangeListener("project.opened", this);
		EventManager.INSTANCE.removePropertyChangeListener("project.closed", this);
		if (obj != null)
			obj.removePropertyChangeListener(this);
	}
}
