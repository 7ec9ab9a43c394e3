// Stand-in for the host program's tool type: what a toolbar tool is registered as.
package com.belteza.api.data;

public interface ToolInterface {

	void setActive(boolean active);

	boolean getActive();

	boolean isExclusive();
}
