/*
 * Callbacks for Bluetooth connection outcomes: unavailable, connected, and lost.
 */
package com.torsanor.app.ui.charging.charger;

public abstract interface BluetoothCallback
{
  public abstract void onBluetoothUnavailable();
  
  public abstract void onConnected();
  
  public abstract void onConnectionLost();
}
