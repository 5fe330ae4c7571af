/**
 * A general data request task that does nothing on timeout.
 *
 */
public class DefaultTask extends FeatureDataRequest {

	public DefaultTask(String address, TimeoutHandler tHandler) {
		super(address, tHandler);
	}
	
	public void onTimeout() {
	}
}
