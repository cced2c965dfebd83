package cn.thankall.switchbutton;

/** Stand-in for the switch library's gate: asked on a tap before anything changes; false refuses the tap. */
public interface AuListener {
	boolean allow();
}
