/* Stand-in for EB tresos Studio's ComImporterTemplateAddition (see README: stubs/). */
package dreisoft.tresos.comimporter.importer;

import java.io.Serializable;

public class ComImporterTemplateAddition implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean overwriteSystemModel;
	private boolean useAtpSplitableSystemModelMerge;

	public boolean isOverwriteSystemModel() {
		return overwriteSystemModel;
	}

	public void setOverwriteSystemModel(boolean overwriteSystemModel) {
		this.overwriteSystemModel = overwriteSystemModel;
	}

	public boolean isUseAtpSplitableSystemModelMerge() {
		return useAtpSplitableSystemModelMerge;
	}

	public void setUseAtpSplitableSystemModelMerge(boolean useAtpSplitableSystemModelMerge) {
		this.useAtpSplitableSystemModelMerge = useAtpSplitableSystemModelMerge;
	}
}
