/*
 * Maps the category name picked in the spinner back to its id on the host, matching names
 * case-insensitively over host.categories and logging an analytics event on a hit.
 */
package cc.bridenex.community.modules.topic;

import cc.bridenex.community.db.tables.TCategory;
import cc.bridenex.community.modules.app.Analytics;

import com.jaredrummler.materialspinner.MaterialSpinner;

class CategorySpinnerListener implements MaterialSpinner.OnItemSelectedListener {
	final AddTopicActivity host;
	
	CategorySpinnerListener(AddTopicActivity host) {
		this.host = host;
	}
	
	@Override
	public void onItemSelected(MaterialSpinner spinner, int position, long id, Object item) {
		String selected = ((String) item);
		// Reset first, so a name with no match leaves categoryId at 0 rather than the previous
		// choice. The first matching category wins.
		host.categoryId = 0;
		for (TCategory category : host.categories) {
			if (selected.equalsIgnoreCase(category.getS_name())) {
				host.categoryId = category.getPk_id();
				Analytics.logEvent("Choose", category.getS_name());
				break;
			}
		}
	}
}
