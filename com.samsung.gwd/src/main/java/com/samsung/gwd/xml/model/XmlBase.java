/*
 * Defines what each model-to-XML handler must provide, plus the shared export step that wraps a
 * model's output in a full-screen group. Subclasses supply the project-file round trip, the export
 * parts and the resource copying. export decides whether a model is emitted at all.
 * addElementToGroup then chooses between gyro condition, ordinary condition or plain parts, and
 * appends any button action. Group names come from a static counter shared by every handler, so
 * reset must run before each export pass for the numbering to restart.
 */
package com.samsung.gwd.xml.model;

import com.samsung.gwd.Project;
import com.samsung.gwd.gef.models.ActionConfigEnum;
import com.samsung.gwd.gef.models.ModelComponent;
import com.samsung.gwd.xml.model.attribute.ConditionExporter;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class XmlBase {

    // Variables
    private static final String GROUP_NAME = "__DEFAULT_GROUP_";
    /**
     * Shared by all handler instances and subclasses; each exported group uses up one number.
     */
    private static int groupNum = 0;

    // Static Method
    public static void reset() {
        // Restarts group naming, so the next export's first group is named __DEFAULT_GROUP_0__.
        groupNum = 0;
    }

    // Methods
    public abstract Element createComplicationXmlElement(Document doc,
            ModelComponent modelComponent, String complicationResFolderName);

    public abstract Element createProjectElement(Document doc, ModelComponent modelComponent);

    public abstract ModelComponent createModelComponent(Element element, ModelComponent parent);

    public abstract String getProjectTagName();

    public abstract boolean canHandleModel(ModelComponent modelComponent);

    public abstract List<Element> createExportElement(Element watchface, Document doc,
            ModelComponent model);

    public Element export(Element watchface, Document doc, Element groups, ModelComponent model) {
        // Only visible models with at least one condition item produce output. Otherwise null is
        // returned and nothing is appended to groups.
        if (model.isVisible() && !model.getCondition().items.isEmpty()) {
            Element group = doc.createElement("group");
            // Post-increment: with groupNum at 2 the name is __DEFAULT_GROUP_2__ and the counter
            // becomes 3.
            group.setAttribute("name", GROUP_NAME + (groupNum++) + "__");
            group.setAttribute("x", String.valueOf(0));
            group.setAttribute("y", String.valueOf(0));
            // The group starts at 0,0 and covers the whole screen of the current project's device
            // spec.
            group.setAttribute("width",
                    String.valueOf(Project.getCurrent().getDeviceSpec().screenWidth));
            group.setAttribute("height",
                    String.valueOf(Project.getCurrent().getDeviceSpec().screenHeight));
            addElementToGroup(watchface, doc, group, model);
            groups.appendChild(group);
            return group;
        }
        return null;
    }

    /**
     * Default for handlers without gyro support. Subclasses that return true route export through
     * the gyro condition element.
     */
    protected boolean checkIfGyroConditionTagRequired(ModelComponent modelComponent) {
        return false;
    }

    private void addElementToGroup(Element watchface, Document doc, Element group,
            ModelComponent model) {

        if (model.isVisible() && !model.getCondition().items.isEmpty()) {

            // At most one content branch runs, in this priority order: gyro condition, then an
            // explicit condition, then the handler's own parts.
            if (checkIfGyroConditionTagRequired(model)) {
                group.appendChild(ConditionExporter.addGyroConditionElement(watchface, doc, model));
            } else if (model.getCondition().isConditionExist()) {
                group.appendChild(ConditionExporter.addConditionElement(watchface, doc, model));
            } else if (model.getCondition().items.size() > 0) {
                List<Element> element = createExportElement(watchface, doc, model);
                for (Element part : element) {
                    group.appendChild(part);
                }
            }

            // Action elements are added after the content, and only for buttons that have a
            // config. The element matching the action state is written only if that state's data
            // (app id, image or timezone) is present; otherwise nothing is added.
            if (model.isButton() && model.getActionConfig() != null) {
                if (model.getActionConfig().getActionState() == ActionConfigEnum.ACTION_STATE.OPEN_APP &&
                        model.getActionConfig().getSelectAppId() != null) {
                    ConditionExporter.addActionOpenAppElement(doc, group, model);
                } else if (model.getActionConfig().getActionState() == ActionConfigEnum.ACTION_STATE.CHANGE_IMAGE &&
                        model.getActionConfig().isExistImage()) {
                    ConditionExporter.addActionChangeImageElement(doc, group, model);
                } else if (model.getActionConfig().getActionState() == ActionConfigEnum.ACTION_STATE.TIMEZONE_SELECTOR &&
                        model.getActionConfig().getSeletorTimezone() != null) {
                    ConditionExporter.addActionSelectorTimezoneElement(doc, group, model);
                }
            }
        }
    }

    public abstract void exportResource(ModelComponent modelComponent, String exportPath)
            throws Exception;

    public abstract void exportComplicationResource(ModelComponent modelComponent, String exportPath)
            throws Exception;
}
