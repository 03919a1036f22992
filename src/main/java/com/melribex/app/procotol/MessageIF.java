/*
 * Empty marker interface in the protocol package; it declares no members.
 */
package com.melribex.app.procotol;

public interface MessageIF{
	
}
