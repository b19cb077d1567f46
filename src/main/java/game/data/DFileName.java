package game.data;

/** A resource file name (JSON string); name is never null. */
public class DFileName {
	public String name = "";

	public DFileName() {
	}

	public DFileName(String name) {
		// null becomes "", so IsNil() and path concatenation never see null.
		this.name = name == null ? "" : name;
	}

	public boolean IsNil() {
		return name.length() == 0;
	}

	@Override
	public String toString() {
		return name;
	}
}
