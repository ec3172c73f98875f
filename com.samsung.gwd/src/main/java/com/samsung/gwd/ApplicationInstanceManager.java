package com.samsung.gwd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

/**
 * Keeps a single running instance. The first instance listens on a fixed port of the loopback
 * address; a later one finds the port taken, tells the first one that it was started, and gives
 * up.
 */
public class ApplicationInstanceManager {

	private static final Logger LOGGER = Logger.getLogger(ApplicationInstanceManager.class);

	static final int SINGLE_INSTANCE_NETWORK_SOCKET = 44331;
	static final String SINGLE_INSTANCE_SHARED_KEY = "$$NewInstance$$\n";

	private static ApplicationInstanceListener subListener;

	/**
	 * Returns true when this is the only instance, false when another one already runs.
	 */
	public static boolean registerInstance() {
		try {
			final ServerSocket socket = new ServerSocket(SINGLE_INSTANCE_NETWORK_SOCKET, 10, InetAddress.getLoopbackAddress());
			LOGGER.debug("Listening for application instances on socket " + SINGLE_INSTANCE_NETWORK_SOCKET);
			Thread instanceListenerThread = new Thread(new Runnable() {
				public void run() {
					while (!socket.isClosed()) {
						try (Socket client = socket.accept();
								BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8))) {
							String message = in.readLine();
							if (SINGLE_INSTANCE_SHARED_KEY.trim().equals(message)) {
								LOGGER.debug("Shared key matched - new application instance found");
								fireNewInstance();
							}
						} catch (IOException e) {
							LOGGER.error("Instance listener failed", e);
						}
					}
				}
			}, "ApplicationInstanceListener");
			instanceListenerThread.setDaemon(true);
			instanceListenerThread.start();
			return true;
		} catch (IOException e) {
			LOGGER.debug("Port is already taken. Notifying first instance.");
			try (Socket clientSocket = new Socket(InetAddress.getLoopbackAddress(), SINGLE_INSTANCE_NETWORK_SOCKET)) {
				OutputStream out = clientSocket.getOutputStream();
				out.write(SINGLE_INSTANCE_SHARED_KEY.getBytes(StandardCharsets.UTF_8));
				out.flush();
			} catch (IOException e1) {
				LOGGER.error("Error connecting to local port for single instance notification", e1);
			}
			return false;
		}
	}

	public static void setApplicationInstanceListener(ApplicationInstanceListener listener) {
		subListener = listener;
	}

	private static void fireNewInstance() {
		if (subListener != null) {
			subListener.createNewInstance();
		}
	}
}
