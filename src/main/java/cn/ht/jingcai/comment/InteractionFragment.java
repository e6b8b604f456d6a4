package cn.ht.jingcai.comment;

/**
 * 社区·互动：what users posted (心语、问答) for the chosen city, newest first; a list like 广告's.
 */
public class InteractionFragment extends AdvertisementFragment {
	public static InteractionFragment instance = null;

	@Override
	protected String type() {
		return "interaction";
	}

	@Override
	protected void register(boolean on) {
		instance = on ? this : instance == this ? null : instance;
	}
}
