/*
 * Shows the open source license text in a primary-modal tool window centred over the main UI
 * shell. It reads OpenSourceLicenses.txt from the application directory into a read-only, wrapping
 * StyledText. If opening or reading the file fails, the window is disposed and never shown.
 */
package com.samsung.gwd.action.help;

import com.samsung.gwd.Application;
import com.samsung.gwd.Path;
import com.samsung.gwd.ui.UI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class OpenSourceLicensesHandler extends AbstractHandler {
	public static final int WIDTH = 600;
	public static final int HEIGHT = 500;
	
	Shell shell;
	StyledText viewer;
	
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		shell = new Shell(Application.getMainShell(), SWT.PRIMARY_MODAL | SWT.SHELL_TRIM | SWT.TOOL);
		shell.setText("Open Source Licenses");
		// Centres the window, for example a 1200-pixel-wide shell gives 600 - 300 = 300, which is
		// then offset by the shell's own x.
		int x = UI.getInstance().getShell().getBounds().width / 2 - WIDTH / 2;
		int y = UI.getInstance().getShell().getBounds().height / 2 - HEIGHT / 2;
		shell.setBounds(x + UI.getInstance().getShell().getBounds().x, y + UI.getInstance().getShell().getBounds().y, WIDTH, HEIGHT);
		// Keeps the viewer 15 pixels narrower and 40 pixels shorter than the window on every
		// resize, the same margins used for the initial size.
		shell.addListener(SWT.Resize, new Listener() { 
			@Override
			public void handleEvent(Event event) {
				viewer.setBounds(0, 0, shell.getBounds().width - 15, shell.getBounds().height - 40);
			}
		});
		
		viewer = new StyledText(shell, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
		viewer.setEditable(false);
		viewer.setBounds(0, 0, WIDTH - 15, HEIGHT - 40);
		
		String textString = null;
		
		File file = new File(Path.APPLICATION + "OpenSourceLicenses.txt");
		try {
			FileInputStream stream = new FileInputStream(file.getPath());
			
		    try {
		        // Bytes are decoded with the platform default charset, since InputStreamReader is
		        // given none.
		        Reader in = new BufferedReader(new InputStreamReader(stream));
		        char[] readBuffer = new char[2048];
		        // The file length in bytes is only a starting capacity; the buffer grows if
		        // needed.
		        StringBuffer buffer = new StringBuffer((int) file.length());

		        int n;
		        // read returns -1 at end of stream, which ends the loop.
		        while ((n = in.read(readBuffer)) > 0) {
		            buffer.append(readBuffer, 0, n);
		        }
		        textString = buffer.toString();
		        stream.close();
		        
		    } catch (IOException e) {
		        e.printStackTrace();
		        shell.dispose();
		        return null;
		    }
		} catch (IOException e1) {
			e1.printStackTrace();
			shell.dispose();
	        return null;
		}
		
		viewer.setText(textString);
		shell.open();
		
		return null;
	}
}
