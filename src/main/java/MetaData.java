/**
 * One file entry of an update answer: its uri (name), its size in bytes as
 * text (type), its local storage path (code), and whether it is a zip file
 * (required), the BUMF (enabled) or the BUSF (visible).
 */
public class MetaData {

	private String name;
	private String type;
	private String code;
	private boolean required;
	private boolean enabled;
	private boolean visible;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean getRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
