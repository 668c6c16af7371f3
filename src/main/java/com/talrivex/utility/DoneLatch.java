package com.talrivex.utility;

import com.talrivex.utility.corba.ORBComm;

public class DoneLatch extends Thread {

    boolean done = false;

    int num=0;

    public void inc(){
	synchronized (this) {
	    num++;
	}
    }
    
    public void dec(){
	synchronized (this) {
	    num--;
	    if (num<=0) {
		notify();
	    }
	}
    }


    /**
     * 等待全部线程结束
     */
    public void run() {
        synchronized (this) {
	    // Loops until the count is zero or below, so a spurious wakeup just waits again.
	    while (num>0)// have to test for spurious wakeup
		try {
		    wait();
		    Thread.yield();
                            
		} catch (Exception e) {
		    e.printStackTrace();
		}
        }
        // Reached only after dec() or allDone() brings the count to zero; shutdown(true) waits for
        // pending ORB requests to finish.
        ORBComm.getORB().shutdown(true);
    }
    
    /**
     * Resets the counter and makes the waiting thread leave its wait state
     */
    public void allDone() {
        synchronized (this) {
            num=0;
            notify();
	}
    }
}
