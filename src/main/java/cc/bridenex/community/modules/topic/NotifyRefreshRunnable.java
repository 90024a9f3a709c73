package cc.bridenex.community.modules.topic;

/**
 * Refreshes the host's image list: it notifies the list's adapter of changed data, then recomputes
 * the list height.
 */
class NotifyRefreshRunnable implements Runnable {
	final AddTopicActivity host;
	
	NotifyRefreshRunnable(AddTopicActivity host) {
		this.host = host;
	}
	
	@Override
	public void run() {
		host.imagesList.getCycleAdapter().notifyDataSetChanged();
		host.updateListHeight();
	}
}
