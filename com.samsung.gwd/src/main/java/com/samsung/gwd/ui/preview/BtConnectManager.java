/*
 * Opens a TCP connection to a local port, performs a line-based text handshake, and then runs as a
 * thread that reads status blocks and sets up an sdb port forward and connection to the device.
 * isSocketReady must succeed before the thread starts, because run reads from the streams that it
 * opens. A companion thread sends an alive probe when one is requested and closes the socket if no
 * reply arrives within 30 seconds. Parsed connection details are written into the shared
 * AndroidOverBtInfo, and the chosen local port is kept in a static field shared by all instances.
 */
package com.samsung.gwd.ui.preview;

import com.samsung.gwd.Path;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;

import org.ixvanix.sdblib.IDevice;

class BtConnectManager extends Thread{

	int port = 0;
	Socket server = null;
	SocketAddress socketAddress = null;
	/**
	 * Set by interrupt() and by the keep-alive thread on failure; both the keep-alive loop and run
	 * check it before continuing.
	 */
	boolean externalInterupt = false;
	
	IDevice device;
	InputStream in = null;
	OutputStream out = null;
	
	DataInputStream input = null;
	DataOutputStream output = null;
	
	String cmd_path = null;
	/**
	 * Reader used by run; kept as a field so closeSocket can close it along with the streams.
	 */
	BufferedReader br = null;
	
	/**
	 * Outgoing messages are written with no line terminator, while replies from the peer are read
	 * one line at a time.
	 */
	public static final String MSG_START = "sdb start";
	public static final String MSG_START_OKEY = "sdb start:okey";
	
	public static final String MSG_ISALIVE = "sdb isAlive";
	public static final String MSG_ISALIVE_OKEY = "sdb isAlive:okey";
	public static final String MSG_DISCONNECT = "sdb disconnect";
	
	public static final String SDB_SEND_START = "sdb send:start";
	public static final String SDB_SEND_END = "sdb send::end";
	public static final String MSG_DATA_REQUEST = "sdb data request";

	public static final String BT_CONNECTION_PREFIX = "BT connection : ";
	public static final String SOCKET_CONNECTION_PREFIX = "SOCKET connection : ";	
	public static final String BT_NAME_PREFIX = "BT Name : ";
	public static final String BT_ADDRESS_PREFIX = "BT Address : ";
	public static final String SDB_PORT_PREFIX = "SDB Port : ";
	public static final String GDB_PORT_PREFIX = "GDB Port : ";
	
	/**
	 * Block currently being received; a new one is created at each SDB_SEND_START.
	 */
	OverBtData data = null;
	
	/**
	 * Collects the key/value lines sent between SDB_SEND_START and SDB_SEND_END.
	 */
	public class OverBtData{
		public boolean btStatus;
		public boolean sockStatus;
		public String nameBT;
		public String addrBT;
		public int sdbPort;
		public int gdbPort;
		
		/**
		 * The first prefix the line contains wins, tested in the order declared above. The BT name
		 * and address reach info only if the connection line already reported SUCCESS, so that
		 * line must come first. A non-numeric port line throws NumberFormatException.
		 */
		public void translate(String msg){
			// Example: "BT connection : SUCCESS" has the prefix removed, leaving "SUCCESS", so
			// btStatus becomes true; any other remainder sets it false.
			if(msg.contains(BT_CONNECTION_PREFIX)){
				if(msg.replace(BT_CONNECTION_PREFIX, "").equals("SUCCESS")){
					btStatus = true;
					info.setBtConnected(true);
				}
				else{
					btStatus = false;
					info.setBtConnected(false);
				}	
			}
			else if(msg.contains(SOCKET_CONNECTION_PREFIX)){
				if(msg.replace(SOCKET_CONNECTION_PREFIX, "").equals("SUCCESS")){
					sockStatus = true;
				}
				else{
					sockStatus = false;
				}	
			}
			else if(msg.contains(BT_NAME_PREFIX)){
				nameBT = msg.replace(BT_NAME_PREFIX, "");
				if(btStatus)
					info.setBtName(nameBT);
			}
			else if(msg.contains(BT_ADDRESS_PREFIX)){
				addrBT = msg.replace(BT_ADDRESS_PREFIX, "");
				if(btStatus)
					info.setBtAddress(addrBT);
			}		
			else if(msg.contains(SDB_PORT_PREFIX)){
				// Example: "SDB Port : 26101" yields sdbPort 26101, which is the port on the
				// device side of the forward.
				sdbPort = Integer.parseInt(msg.replace(SDB_PORT_PREFIX, ""));
			}	
			else if(msg.contains(GDB_PORT_PREFIX)){
				gdbPort = Integer.parseInt(msg.replace(GDB_PORT_PREFIX, ""));
			}		
		}
	}
	
	public AndroidOverBtInfo info;
	
	/**
	 * Chooses the sdb executable under Path.CONTENTS/tizen/tools, adding .exe when the os.name
	 * property contains "Windows".
	 */
	public BtConnectManager(int port, AndroidOverBtInfo info){
		 this.info =info;
		 this.device = info.getAndroidDevice();
		 this.port = port;
		 if( System.getProperty("os.name").contains("Windows") ) {
				cmd_path = Path.CONTENTS + "tizen" + File.separator + "tools" + File.separator + "sdb.exe";	 
			 }else{
				cmd_path = Path.CONTENTS + "tizen" + File.separator + "tools" + File.separator + "sdb";	
			}
	}
	

	/**
	 * Set when run begins and cleared by closeSocket.
	 */
	boolean isReady = false;
	boolean isSocketReady = false;

	/**
	 * Connects, sends MSG_START, requires the first reply line to equal MSG_START_OKEY exactly,
	 * then sends MSG_DATA_REQUEST. Once this succeeds, later calls return true without
	 * reconnecting until closeSocket clears the flag. On any failure the socket is closed and
	 * false is returned, so the call can be retried.
	 */
	public boolean isSocketReady() {
		if (isSocketReady)
			return true;
		
		try {			
			socketAddress = new InetSocketAddress("127.0.0.1", port);
			server = new Socket();
			server.connect(socketAddress);
			in = server.getInputStream();
			out = server.getOutputStream();

			input = new DataInputStream(in);
			output = new DataOutputStream(out);

			String msg = null;		
			msg = new String(MSG_START);			
			output.write(msg.getBytes(), 0, msg.getBytes().length);
			output.flush();
		
			BufferedReader br = new BufferedReader(new InputStreamReader(input));			
			msg = br.readLine();

			if (msg == null) {
				closeSocket();
				return false;
			}
			
			if (!msg.equals(MSG_START_OKEY)) {
				closeSocket();
				return false;
			}

			msg = new String(MSG_DATA_REQUEST);
			output.write(msg.getBytes(), 0, msg.getBytes().length);
			output.flush();
	
		} catch (IOException e) {
			closeSocket();
			return false;
		}
		
		isSocketReady = true;
		return true;
	}
	
	
	/**
	 * Sets the flag before closing the socket so that both loops see the stop request.
	 */
	public void interrupt(){
		externalInterupt = true;		
		super.interrupt();
		closeSocket();
	}

	/**
	 * Raised by isRequestKeppLive and consumed by the keep-alive thread within about 100 ms.
	 */
	private boolean keeplive = false;
	/**
	 * Set by run when MSG_ISALIVE_OKEY arrives; it is cleared before each probe so that an earlier
	 * reply is not counted.
	 */
	boolean keeplive_Response = false;
	
	void isRequestKeppLive(){
		keeplive = true;
	}
	
	public void run(){
		isReady = true;
		
		System.out.println("BtConnectManager Thread start!!!");

		// Keep-alive watcher that runs only while this manager thread is alive and no stop has
		// been requested.
		Thread thread = new Thread(new Runnable() {

			public void run() {

				while (Thread.currentThread().isInterrupted() == false
						&& externalInterupt != true && BtConnectManager.this.isAlive()) {
					try {
						Thread.sleep(100);
					} 
					catch (InterruptedException e) {
					}
					
					if(keeplive){
						keeplive = false;									
						
						try {
							System.out.println("check keep live : send message!!!");
							
							keeplive_Response = false;
							String msg = new String(MSG_ISALIVE);											
							output.write(msg.getBytes(), 0, msg.getBytes().length);
							output.flush();							
							
							// 30000 ms with 100 ms polling gives about 300 checks before the
							// connection is treated as dead.
							final long CHECK_ALIVE_TIME = 30000;
							
							long startTime = System.currentTimeMillis();
							long endTime = 0;
							long lTime = 0;
							
							while(!keeplive_Response){
								endTime = System.currentTimeMillis();
								lTime = endTime -startTime;
								if (lTime > CHECK_ALIVE_TIME) {
									System.out.println("check keep live : time out exit!!");
									externalInterupt = true;
									closeSocket();
									return;
								}
								
								try {
									Thread.sleep(100);
								} 
								catch (InterruptedException e) {
								}
							} 
							
						} catch (IOException e) {
							System.out.println("check keep live : fail thread exit!!");
							externalInterupt = true;
							closeSocket();
							return;
						}	
					}
				}
			}
		});
		
		thread.start();
			
		if (Thread.currentThread().isInterrupted() == false && externalInterupt != true) {
			String msg;
			try {
				br = new BufferedReader(new InputStreamReader(input));
				while ((msg = br.readLine()) != null) {					
					if (msg.equals(SDB_SEND_START)) {
						data = new OverBtData();						
					} else if (msg.equals(SDB_SEND_END)) {			
																												
						// Sets up sdb only when info is not yet connected and this block reported
						// a successful BT connection.
						if (!info.isConnected() && data.btStatus) {	
							// A port is picked once per instance. The first instance starts from
							// the port in the block, and later instances start one past the shared
							// gSdbPort; for example, gSdbPort 26102 leads to a search from 26103.
							if (sdbPort == 0) {
								if (gSdbPort == 0) {									
									setSdbPort(data.sdbPort);									
								} else {
									setSdbPort(++gSdbPort);
								}
							}							
						    Process oProcess = null;
						    
						    // If sdb devices already lists localhost:port with this device's
						    // serial, the item is registered and the next protocol line is read.
						    ProcessBuilder launch = new ProcessBuilder(cmd_path, "devices");  
						    try {
						    boolean bfind = false;
						    	oProcess = launch.start();
						 	    DataInputStream instream = new DataInputStream(oProcess.getInputStream());
						 	    BufferedReader br = new BufferedReader(new InputStreamReader(instream));						 	    
							 	while((msg = br.readLine())!=null){
							 		if(msg.contains("localhost:" + sdbPort) && msg.contains(device.getSerialNumber())){
							 			RunOnDevice.insertBtToAndroidItem(info.getBtName(), info);
							 			bfind = true;
							 			break;
							 		}
							 	}							 	
							 	if(bfind)
							 		continue;							 	
						    } catch (IOException e) {
								e.printStackTrace();
								closeSocket();
								return;
							}	
						    
	  				       // Forwards the local sdbPort to the device-side port reported in the
	  				       // block, on the device chosen by its serial.
	  				       launch = new ProcessBuilder(cmd_path, "-s", device.getSerialNumber(), "forward", "tcp:"+sdbPort, "tcp:"+data.sdbPort);    
				     
					       try {
				        	oProcess = launch.start();	
				        	// Waits for the forward to finish before connecting; an interrupt
				        	// during the wait is ignored and the connect still runs.
				        	oProcess.waitFor();
						    } catch (InterruptedException e) {
						    } catch (IOException e) {
						    	e.printStackTrace();
						    	closeSocket();
						    	return;
						    }		
					       
					       // Counts as success when an output line mentions both localhost:port
					       // and "connected".
					       launch = new ProcessBuilder(cmd_path,"-s", device.getSerialNumber(), "connect", "localhost:" + sdbPort);					        
							try {
								boolean bfind = false;
						    	oProcess = launch.start();
						 	    DataInputStream instream = new DataInputStream(oProcess.getInputStream());
						 	    BufferedReader br = new BufferedReader(new InputStreamReader(instream));
						 	    
							 	while((msg = br.readLine())!=null){
							 		if(msg.contains("localhost:" + sdbPort) && msg.contains("connected")){
							 			RunOnDevice.insertBtToAndroidItem(info.getBtName(),info);
							 			bfind = true;
							 			break;
							 		}
							 	}	
							 	
							 	if(bfind)
							 		continue;	
						    } catch (IOException e) {
								e.printStackTrace();
								closeSocket();
								return;
							}
							
							
						    // Checks the device list a second time when the connect output did not
						    // confirm success.
						    launch = new ProcessBuilder(cmd_path, "devices");  							    
						    try {
						    	boolean bfind = false;
						    	oProcess = launch.start();
						 	    DataInputStream instream = new DataInputStream(oProcess.getInputStream());
						 	    BufferedReader br = new BufferedReader(new InputStreamReader(instream));						 	    
							 	while((msg = br.readLine())!=null){
							 		if(msg.contains("localhost:" + sdbPort) && msg.contains(device.getSerialNumber())){
							 			RunOnDevice.insertBtToAndroidItem(info.getBtName(), info);
							 			bfind = true;
							 			break;
							 		}
							 	}							 	
							 	if(bfind)
							 		continue;							 	
						    } 
						    catch (IOException e) {
								e.printStackTrace();
								closeSocket();
								return;
						    }
						    
						   try {
							   Thread.sleep(100);
						   } catch (InterruptedException e1) {
						   }						   						   						   
					}											
													
					// Reached only when none of the three checks found the device, because each
					// success continues the read loop before this line.
					data = null;
					} 
					else if(msg.equals(MSG_DISCONNECT)){
						closeSocket();
						return;
					}
					else if(msg.equals(MSG_ISALIVE_OKEY)){
						keeplive_Response = true;
						System.out.println("check keep live : receive message!!!");
					}					
					else {
						// Any other line is parsed into the current block.
						data.translate(msg);
					}
				}
				// End of stream means the peer closed the connection.
				closeSocket();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				closeSocket();
				return;
			}
		}
		
		System.out.println("BtConnectManager Thread is finished!!!");

	}
	
	
	/**
	 * Zero means this instance has not chosen a local forward port yet.
	 */
	int sdbPort =0;
	/**
	 * Last port found by setSdbPort in any instance.
	 */
	static int gSdbPort= 0;
	
	public int setSdbPort(int port){
		sdbPort = port;
		System.out.println("sdb forwarding first port :  "+ sdbPort);
	    ServerSocket temp = null;
	    while(temp == null) {
	        try{
	            temp = new ServerSocket(sdbPort, 500, InetAddress.getByName("127.0.0.1"));
	        }catch(IOException e) {      
	           sdbPort++;
	           // At the twelfth consecutive failure, runs sdb kill-server and then sdb devices,
	           // and resets sdbPort to 0. The next bind attempt then uses port 0, which lets the
	           // OS choose any free port.
	           if(sdbPort - port >11){
	        	    Process oProcess = null;
	        	    
	        	    ProcessBuilder launch = new ProcessBuilder(cmd_path,"kill-server");
	        	    try {
	        			oProcess = launch.start();	        			
	        			gSdbPort=0;
	        			sdbPort=0;
	        			Thread.sleep(100);
	        			
	        			launch = new ProcessBuilder(cmd_path, "devices");  
	        			 
						oProcess = launch.start();		        			
					} catch (IOException e1) {
					} catch (InterruptedException e1) {					
					}	
	           }
	           e.printStackTrace();
	        }
	    }
	    try { 
	    	// Reads the port that was actually bound, which differs from sdbPort when port 0 was
	    	// used.
	    	sdbPort = temp.getLocalPort();
	    	System.out.println("sdb forwarding find port :  "+ sdbPort);
	    	// Closed so that sdb forward can bind the same port; the port is only known to be free
	    	// at this moment.
	    	temp.close(); 
	    } catch (IOException e) {	    	
	    	e.printStackTrace();
	    }
	    
	    gSdbPort = sdbPort;
	    return sdbPort;
	}
			
		
	/**
	 * Closes the socket and then each stream, nulling each field. It resets both ready flags so
	 * that isSocketReady reconnects on its next call, and it may be called repeatedly.
	 */
	public void closeSocket() {
		try {
			
			if(server!=null && !server.isClosed()){
				server.close();
				server = null;
			}			
			
			if(in!=null)
			{
				in.close();
				in = null;
			}
			
			if(out!=null){
				out.close();
				out = null;
			}
			
			if(input!=null){
				input.close();
				input = null;
			}
			
			if(output!=null){
				output.close();
				output = null;
			}
			
			if(br!=null){
				br.close();
				br = null;
			}			
			
			isSocketReady = false;
			isReady = false;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isReady(){
		return this.isReady;		
	}
	
	

}
