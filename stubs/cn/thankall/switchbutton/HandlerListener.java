package cn.thankall.switchbutton;

/** Stand-in for the switch library's change listener: told of a tap before the state flips. */
public interface HandlerListener {
	void onChange();
}
