/*
 * Hands out increasing z-order numbers, one per synchronized update; reset restarts at zero.
 */
package com.zalnerex.hd.ui;

public class PerspectiveController
{
    int zOrder = 0;
    
    public PerspectiveController()
    {}
    
    public synchronized int update()
    {
        return zOrder++;
    }
    
    public void reset()
    {
    	zOrder = 0;
    }
}
