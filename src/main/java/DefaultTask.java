/**
 * A general data request task that adds no feature of its own.
 *
 */
public class DefaultTask extends FeatureDataRequest {

	public DefaultTask(String address, TimeoutHandler tHandler) {
		super(address, tHandler);
	}
	
	/**
	 * Empty, so requests from this task carry no added feature.
	 */
	public void appendFeature() {
	}
}
