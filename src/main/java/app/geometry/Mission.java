/*
 * Data for one mission row, set once through the constructor; only the button text can change
 * later. MissionListAdapter reads the title, description, icon, button text and linked flag to
 * fill a row.
 */
package app.geometry;

public class Mission {
	private String title;
	private String description;
	private String buttonText;
	private int progress;
	private int maxProgress;
	private int reward;
	private boolean linked;
	private int iconRes;
	/**
	 * iconRes comes before reward in the argument list, unlike the field order, so callers must
	 * pass them in this order.
	 */
	public Mission(String title, String description, String buttonText, int progress, int maxProgress, int iconRes, int reward, boolean linked){
		this.title = title;
		this.description = description;
		this.buttonText = buttonText;
		this.progress = progress;
		this.maxProgress = maxProgress;
		this.iconRes = iconRes;
		this.reward = reward;
		this.linked = linked;
	}
	public Mission(){}

	public String getButtonText() {
		return buttonText;
	}

	public int getIconRes() {
		return iconRes;
	}

	public int getReward() {
		return reward;
	}

	public boolean isLinked() {
		return linked;
	}
	public String getTitle() {
		return title;
	}
	public String getDescription() {
		return description;
	}
	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}
}
