package eb.tresos.oemapilib;

import dreisoft.tresos.datamodel2.api.model.CtxtException;
import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.datamodel2.api.model.ImporterInfo;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * Helper class for tresos DCtxt, which wraps a tresos DModel context (DCtxt) for enhanced usability and error checking.
 */
public class DCtxts {

    /**
     * Checks whether node {@code context} is optional.
     * @param context The node to check.
     * @return {@code true} if {@code context} is optional, {@code false} otherwise.
     */
    public static boolean isOptional(DCtxt context) {
        Objects.requireNonNull(context);
        // A node without an OPTIONAL attribute counts as not optional.
        return context.attr.getBool("OPTIONAL", false);
    }


    /**
     * Enables the optional node {@code context}.
     * @param context The node to enable.
     * @throws OemApiLibRuntimeException If {@code context} is not optional or if the setEnable(true)
     * operation on {@code context} fails.
     */
    public static void setEnabled(DCtxt context) throws OemApiLibRuntimeException {
        Objects.requireNonNull(context);
        setOptionalAttribute(context, true);
    }


    /**
     * Disables the optional node {@code context}.
     * @param context The node to disable.
     * @throws OemApiLibRuntimeException If {@code context} is not optional or if the setEnable(false)
     * operation on {@code context} fails.
     */
    public static void setDisabled(DCtxt context) throws OemApiLibRuntimeException {
        Objects.requireNonNull(context);
        setOptionalAttribute(context, false);
    }


    /**
     * Shared worker for setEnabled and setDisabled. A non-list choice is first replaced by its
     * chosen node, and the optional check then applies to that node. A node that is not optional
     * always throws. A node already in the requested state is left untouched.
     */
    private static void setOptionalAttribute(DCtxt context, boolean enabled) throws OemApiLibRuntimeException {
        // Container is a choice, but not a list:
        if (context.chc.isChc() && !context.any.isLst()) {
            // For a list, the node itself is checked and switched instead of its choice.
            DCtxt choiceContext = context.chc.getChoice();
            if (null == choiceContext) {
                String message = String.format("internal error: Chc.getChoice() returned null on node %s, which is unexpected.", context.getPath());
                throw new OemApiLibRuntimeException(message);
            }
            context = choiceContext;
        }

        if (isOptional(context)) {
            // Skipping nodes already in the requested state means setEnable is never called for a
            // no-op, so its false result cannot turn into an error.
            if (context.any.isEnabled() != enabled) {
                if (!context.any.setEnable(enabled)) {
                    String message = String.format("Failed to enable/disable node %s", context.getPath());
                    // The hint is added only for lists, whose enable state follows their OPTIONAL
                    // attribute.
                    if (context.any.isLst()) {
                        message += " Hint: Lists cannot be enabled/disabled independently of their OPTIONAL attribute.";
                    }
                    throw new OemApiLibRuntimeException(message);
                }
            }
        } else {
            String message = String.format("Node %s is not optional and can therefore not be enabled/disabled.", context.getPath());
            throw new OemApiLibRuntimeException(message);
        }
    }


    /**
     * Sets a parameter value. Gets called with a {@code writeOnlyIfDiffers} parameter of {@code false}.<br>
     * For further information, refer to {@link DCtxts#setValue(DCtxt, String, boolean, String[])}.
     * @param dctxt The node for which the value should be set.
     * @param value The value to set. If {@code dctxt} is a container, this is the name of the container,
     * otherwise it is the selection if {@code dctxt} is a choice and the value of a variable/reference if
     * {@code dctxt} is either of the two.
     * @throws OemApiLibRuntimeException If {@code dctxt} is of a type that is not supported or
     * if obtaining or setting the value fails.
     */
    public static void setValue(DCtxt dctxt, String value) throws OemApiLibRuntimeException {
        // writeOnlyIfDiffers is false, so the value is written even when it already matches. No
        // importer info is set.
        setValue(dctxt, value, false);
    }


    /**
     * Sets a parameter value of a boolean parameter to the given {@code value}.
     * @param dctxt The {@link DCtxt} object of the parameter for which the value should be set.
     * @param value The value that should be set for the parameter.
     * @throws OemApiLibRuntimeException If the set value operation through {@code dctxt} fails.
     */
    public static void setValue(DCtxt dctxt, boolean value) throws OemApiLibRuntimeException {
        Objects.requireNonNull(dctxt);
        // Writes unconditionally, with no differs check and no importer info. A false result from
        // setBool throws.
        if (!dctxt.var.setBool(value)) {
            String message = String.format("Failed to set parameter %s to boolean value %b", dctxt.getPath(), value);
            throw new OemApiLibRuntimeException(message);
        }
    }


    /**
     * Sets a parameter value. Gets called with a {@code writeOnlyIfDiffers} parameter of {@code true}.<br>
     * For further information, refer to {@link DCtxts#setValue(DCtxt, String, boolean, String[])}.
     * @param dctxt The node for which the value should be set.
     * @param value The value to set. If {@code dctxt} is a container, this is the name of the container,
     * otherwise it is the selection if {@code dctxt} is a choice and the value of a variable/reference if
     * {@code dctxt} is either of the two.
     * @throws OemApiLibRuntimeException If {@code dctxt} is of a type that is not supported or
     * if obtaining or setting the value fails.
     */
    public static void setValueIfDiffers(DCtxt dctxt, String value) throws OemApiLibRuntimeException {
        // Writes only if the value differs. No importer info is set.
        setValue(dctxt, value, true);
    }


    /**
     * Sets a parameter value. Does not set the importer info of {@code dctxt}.<br>
     * For further information, refer to {@link DCtxts#setValue(DCtxt, String, boolean, String[])}.
     * @param dctxt The node for which the value should be set.
     * @param value The value to set. If {@code dctxt} is a container, this is the name of the container,
     * otherwise it is the selection if {@code dctxt} is a choice and the value of a variable/reference if
     * {@code dctxt} is either of the two.
     * @param writeOnlyIfDiffers Write the value only if it differs from the one already set.
     * @throws OemApiLibRuntimeException If {@code dctxt} is of a type that is not supported or
     * if obtaining or setting the value fails.
     */
    public static void setValue(DCtxt dctxt, String value, boolean writeOnlyIfDiffers) throws OemApiLibRuntimeException {
        // Passes null importer info, so importer data stay untouched.
        setValue(dctxt, value, writeOnlyIfDiffers, null);
    }


    /**
     * Sets a parameter value.
     * @param dctxt The node for which the value should be set.
     * @param value The value to set. If {@code dctxt} is a container, this is the name of the container,
     * otherwise it is the selection if {@code dctxt} is a choice and the value of a variable/reference if
     * {@code dctxt} is either of the two.
     * @param writeOnlyIfDiffers Write the value only if it differs from the one already set.
     * @param importerInfo Importer data to set with the importer type "calculated" after writing; pass {@code null} to ignore.
     * @throws OemApiLibRuntimeException If {@code dctxt} is of a type that is not supported or
     * if obtaining or setting the value fails.
     */
    public static void setValue(DCtxt dctxt, String value, boolean writeOnlyIfDiffers, String[] importerInfo) throws OemApiLibRuntimeException {
        Objects.requireNonNull(dctxt);
        Objects.requireNonNull(value);

        // If dctxt is a choice, restrict to the choice node itself
        dctxt.chc.toChoice();

        // Kind codes follow the case labels. Any other kind, including 5, throws.
        final int kind = dctxt.getKind();
        switch (kind) {
        case 2: // choice
            setChcSelection(dctxt, value, writeOnlyIfDiffers, importerInfo);
            break;
        case 1: // container
            setCtrNameOrShortName(dctxt, value, writeOnlyIfDiffers, importerInfo);
            break;
        case 4: // reference
            setRef(dctxt, value, writeOnlyIfDiffers, importerInfo);
            break;
        case 3: // variable
            setVar(dctxt, value, writeOnlyIfDiffers, importerInfo);
            break;
        default:
            String message = String.format("node %s is of unsupported type %d", dctxt.getPath(), kind);
            throw new OemApiLibRuntimeException(message);
        }
    }


    /**
     * A non-null, non-empty range restricts the value; a null or empty range accepts any string.
     * The check uses String equality, so range ["ON", "OFF"] rejects "on". This check applies even
     * when writeOnlyIfDiffers would skip the write.
     */
    private static void setVar(DCtxt context, String value, boolean writeOnlyIfDiffers, String[] importerInfo) throws OemApiLibRuntimeException {
        String[] vals = context.var.getRange();
        if (vals != null) {
            List<String> range = Arrays.asList(vals);
            if (range.size() >= 1 && !range.contains(value)) {
                String message = String.format("Cannot set enumeration variable '%s' to value '%s' as it is not in list [%s] of allowed values.",
                        context.getPath(), value, String.join(", ", range));
                throw new OemApiLibRuntimeException(message);
            }
        }

        // Check if value is already set
        String currentValue = context.var.getValue();
        // A null current value never equals value, so in that case the value is always written.
        if (writeOnlyIfDiffers && value.equals(currentValue)) {
            return;
        }
        boolean result = context.var.setValue(value);
        if (!result) {
            throw new OemApiLibRuntimeException(makeSetValueErrorMessage(context, value));
        }
        // Importer info is written only after a successful write. When writeOnlyIfDiffers skips
        // the write, importer info stays unchanged as well.
        if (null != importerInfo) {
            setImporterInfo(context, importerInfo);
        }
    }


    private static void setChcSelection(DCtxt context, String value, boolean writeOnlyIfDiffers, String[] importerInfo) throws OemApiLibRuntimeException {
        // The current selection is read only when writeOnlyIfDiffers is set. getChcSelection
        // throws on a null selection, so in that mode an unreadable selection fails before any
        // write.
        if (writeOnlyIfDiffers) {
            // Check if value is already set
            String currentValue = getChcSelection(context);
            if (currentValue.equals(value)) {
                return;
            }
        }
        setChcSelectionHelper(context, value, importerInfo);
    }


    /**
     * The parent's kind decides where the name lives. A parent of kind 5 means the container name
     * itself is set. No parent, or any other parent kind, means the SHORT-NAME attribute is set.
     */
    private static void setCtrNameOrShortName(DCtxt context, String value, boolean writeOnlyIfDiffers, String[] importerInfo) throws OemApiLibRuntimeException {
        DCtxt parent = context.xpath.get("..");
        if (parent != null && parent.getKind() == 5) {
            // Container name is content:
            // Check if value is already set
            String currentValue = context.ctr.getName();
            if (writeOnlyIfDiffers && value.equals(currentValue)) {
                return;
            }
            boolean result = context.ctr.setName(value);
            if (!result) {
                throw new OemApiLibRuntimeException(makeSetValueErrorMessage(context, value));
            }
            if (null != importerInfo) {
                setImporterInfo(context, importerInfo);
            }
        } else {
            // Container name is SHORT-NAME:
            // Check if value is already set
            String attribute = "SHORT-NAME";
            // getAttrName throws when SHORT-NAME is absent. In that case writeOnlyIfDiffers fails
            // instead of writing.
            if (writeOnlyIfDiffers && getAttrName(context, attribute).equals(value)) {
                return;
            }
            boolean result = context.attr.setString(attribute, value);
            if (!result) {
                throw new OemApiLibRuntimeException(makeSetValueErrorMessage(context, value));
            }
            if (null != importerInfo) {
                setImporterInfo(context, importerInfo);
            }
        }
    }


    /**
     * Obtains the value of a parameter.
     * @param dctxt The node for which the value should be obtained.
     * @return If {@code dctxt} is a reference, the value of the reference, otherwise the value of the variable.
     * @throws IllegalArgumentException If {@code dctxt} is neither a variable nor a reference.
     * @throws OemApiLibRuntimeException If obtaining the value failed.
     */
    public static String getValue(DCtxt dctxt) {
        Objects.requireNonNull(dctxt);
        int kind = dctxt.getKind();
        switch (kind) {
        case 3: // variable
            return getVarValue(dctxt);
        case 4: // reference
            return getRefValue(dctxt);
        default:
            String message = String.format("%s: cannot obtain value, node type is neither reference nor variable", dctxt.getPath());
            throw new IllegalArgumentException(message);
        }
    }


    private static String getVarValue(DCtxt dctxt) {
        // A null from the model is treated as failure. An empty string is returned as is.
        String value = dctxt.var.getValue();
        if (value == null) {
            String message = String.format("%s: failed to obtain value", dctxt.getPath());
            throw new OemApiLibRuntimeException(message);
        }
        return value;
    }


    private static String getRefValue(DCtxt dctxt) {
        // Same rule as for variables: null fails, and an empty string is returned.
        String value = dctxt.ref.getValue();
        if (value == null) {
            String message = String.format("%s: failed to obtain value", dctxt.getPath());
            throw new OemApiLibRuntimeException(message);
        }
        return value;
    }


    private static String getAttrName(DCtxt context, String attribute) throws OemApiLibRuntimeException {
        // A missing attribute is reported as an error rather than returned as null.
        String name = context.attr.getString(attribute, null);
        if (name == null) {
            throw new OemApiLibRuntimeException(makeGetValueErrorMessage(context));
        }
        return name;
    }


    /**
     * Always writes importer type 8 with the given data. Callers reach this only after the value
     * itself was written successfully.
     */
    private static void setImporterInfo(DCtxt context, String[] importerInfo) throws OemApiLibRuntimeException {
        Objects.requireNonNull(context);
        Objects.requireNonNull(importerInfo);
        // 8: importer type "calculated"
        if (!context.any.setImporterInfo(8, importerInfo)) {
            String message = String.format("Any.setImporterInfo() failed for DCtxt %s and importer info [%s]",
                    context.getPath(), String.join(",", importerInfo));
            throw new OemApiLibRuntimeException(message);
        }
    }


    private static void setRef(DCtxt context, String value, boolean writeOnlyIfDiffers, String[] importerInfo) throws OemApiLibRuntimeException {
        //Check if value is already set
        String currentValue = context.ref.getValue();
        if (writeOnlyIfDiffers && value.equals(currentValue)) {
            return;
        }

        boolean result = context.ref.setValue(value);
        if (!result) {
            throw new OemApiLibRuntimeException(makeSetValueErrorMessage(context, value));
        }

        if (null != importerInfo) {
            setImporterInfo(context, importerInfo);
        }
    }


    private static String makeGetValueErrorMessage(DCtxt context) {
        return String.format("Failed to obtain value from %s", context.getPath());
    }


    private static String makeSetValueErrorMessage(DCtxt context, String value) {
        return String.format("Failed to set '%s' to value '%s'", context.getPath(), value);
    }


    private static String getChcSelection(DCtxt context) throws OemApiLibRuntimeException {
        String selection = context.chc.getSelection();
        if (selection == null) {
            throw new OemApiLibRuntimeException(makeGetValueErrorMessage(context));
        }
        return selection;
    }


    private static void setChcSelectionHelper(DCtxt context, String value, String[] importerInfo) throws OemApiLibRuntimeException {
        // contains uses String equality. For a value "X" and selections [A, B], the message reads
        // "'X' is not in list [A, B] of available selections for node ...".
        Collection<String> availableSelections = context.chc.getAvailableSelections();
        if (availableSelections.contains(value)) {
            boolean result = context.chc.setSelection(value);
            if (!result) {
                throw new OemApiLibRuntimeException(makeSetValueErrorMessage(context, value));
            }
            if (null != importerInfo) {
                setImporterInfo(context, importerInfo);
            }
        } else {
            String message = String.format("'%s' is not in list [%s] of available selections for node %s",
                    value, String.join(", ", availableSelections), context.getPath());
            throw new OemApiLibRuntimeException(message);
        }
    }


    /**
     * Obtains the short one-line summary text for a comment added to a node.
     * @param dctxt The node for which a potential comment should be retrieved.
     * @return The summary text of the comment.
     * @throws CtxtException If evaluating the comment query on {@code dctxt} fails.
     * @throws OemApiLibRuntimeException If no comment can be found on {@code dctxt} for the English locale ("en").
     */
    public static String getCommentSummary(DCtxt dctxt) throws CtxtException, OemApiLibRuntimeException {
        Objects.requireNonNull(dctxt);
        final String locale = "en";
        final String tagName = "COMMENTS";
        final String mediaType = "text/plain";
        // For this node the query reads doc:field(., 'COMMENTS', 0, 'label', 'text/plain', 'en').
        String summaryQuery = "doc:field(., '" + tagName + "', 0, 'label', '" + mediaType + "', '" + locale + "')";
        final String summary = dctxt.xpath.getValue(summaryQuery);
        // Only null is treated as missing. An empty summary is returned.
        if (summary == null) {
            throw new OemApiLibRuntimeException(String.format("Could not obtain summary for comment on node '%s'", dctxt.getPath()));
        }
        return summary;
    }


    /**
     * Obtains the more elaborate description for a comment added to a node.
     * @param dctxt The node for which a potential comment should be retrieved.
     * @return The description of the comment.
     * @throws CtxtException If evaluating the comment query on {@code dctxt} fails.
     * @throws OemApiLibRuntimeException If no comment can be found on {@code dctxt} for the English locale ("en").
     */
    public static String getCommentDescription(DCtxt dctxt) throws CtxtException, OemApiLibRuntimeException {
        Objects.requireNonNull(dctxt);
        final String locale = "en";
        final String tagName = "COMMENTS";
        final String mediaType = "text/plain";
        // Same query as the summary except for 'desc' in place of 'label'.
        String descriptionQuery = "doc:field(., '" + tagName + "', 0, 'desc', '" + mediaType + "', '" + locale + "')";
        final String description = dctxt.xpath.getValue(descriptionQuery);
        if (description == null) {
            throw new OemApiLibRuntimeException(String.format("Could not obtain description for comment on node '%s'", dctxt.getPath()));
        }
        return description;
    }


    /**
     * Deletes a given node from the model tree.
     * @param dctxt The node to delete.
     * @throws OemApiLibRuntimeException If the node could not be deleted.
     */
    public static void delete(DCtxt dctxt) throws OemApiLibRuntimeException {
        Objects.requireNonNull(dctxt);
        // If dctxt is a choice, delete the choice itself
        if (dctxt.chc.isChc()) {
            dctxt = dctxt.chc.toChoice();
        }
        final int kind = dctxt.getKind();

        boolean deleted = false;
        switch (kind) {
        case 2: // choice
            deleted = dctxt.chc.delete();
            break;
        case 4: // reference
            deleted = dctxt.ref.delete();
            break;
        case 3: // variable
            deleted = dctxt.var.delete();
            break;
        case 1: // container
            deleted = dctxt.ctr.delete();
            break;
        // Unsupported kinds leave deleted false, so they reach the exception below, which reports
        // the kind.
        default:
        }
        if (!deleted) {
            throw new OemApiLibRuntimeException(String.format("Failed to delete node %s of type %d", dctxt.getPath(), kind));
        }
    }


    /**
     * Adds a new entry to a list of variables.
     * @param list The list to which a new entry should be added.
     * @param value The value of the new entry.
     * @return The new entry in the given list.
     * @throws OemApiLibRuntimeException If {@code list} is not a list or map or the elements
     * of {@code list} are not of type variable, or if the insertion of {@code value} into
     * {@code list} failed.
     */
    public static DCtxt addVar(DCtxt list, String value) throws OemApiLibRuntimeException {
        Objects.requireNonNull(list);
        Objects.requireNonNull(value);
        // The list-or-map check runs before the element-type check, so a non-list always fails
        // with the list message.
        throwIfNotListOrMap(list);
        if (!list.var.isVar()) {
            throw new OemApiLibRuntimeException(String.format("elements of list %s are not of type 'variable'", list.getPath()));
        }
        // A null entry means the model refused the insertion.
        DCtxt newListEntry = list.var.addValue(value);
        if (null == newListEntry) {
            throw new OemApiLibRuntimeException(String.format("insertion of value '%s' into list %s failed", value, list.getPath()));
        }
        return newListEntry;
    }


    /**
     * Adds a new entry to a list of references.
     * @param list The list to which a new entry should be added.
     * @param reference The value of the new entry.
     * @return The new entry in the given list.
     * @throws OemApiLibRuntimeException If {@code list} is not a list or map or the elements
     * of {@code list} are not of type reference, or if the insertion of {@code reference} into
     * {@code list} failed.
     */
    public static DCtxt addRef(DCtxt list, String reference) throws OemApiLibRuntimeException {
        Objects.requireNonNull(list);
        Objects.requireNonNull(reference);
        throwIfNotListOrMap(list);
        if (!list.ref.isRef()) {
            throw new OemApiLibRuntimeException(String.format("elements of list %s are not of type 'reference'", list.getPath()));
        }
        DCtxt newListEntry = list.ref.addValue(reference);
        if (null == newListEntry) {
            throw new OemApiLibRuntimeException(String.format("insertion of reference '%s' into list %s failed", reference, list.getPath()));
        }
        return newListEntry;
    }


    /**
     * Adds a new entry to a list of containers.
     * @param list The list to which a new entry should be added.
     * @param name The name of the new entry (not to be confused with the SHORT-NAME attribute of the new container).
     * @return The new entry in the given list.
     * @throws OemApiLibRuntimeException If {@code list} is not a list or map or the elements
     * of {@code list} are not of type container, or if the insertion of {@code name} into
     * {@code list} failed.
     */
    public static DCtxt addContainer(DCtxt list, String name) throws OemApiLibRuntimeException {
        Objects.requireNonNull(list);
        Objects.requireNonNull(name);
        throwIfNotListOrMap(list);
        if (!list.ctr.isCtr()) {
            throw new OemApiLibRuntimeException(String.format("elements of list %s are not of type 'container'", list.getPath()));
        }
        DCtxt newListEntry = list.ctr.addCtr(name);
        if (null == newListEntry) {
            throw new OemApiLibRuntimeException(String.format("insertion of container '%s' into list %s failed", name, list.getPath()));
        }
        return newListEntry;
    }


    /**
     * Adds a new entry to a list of choices.
     * @param list The list to which a new entry should be added.
     * @param name The SHORT-NAME of the new entry.
     * @param selection The value to which the new choice should be set.
     * @return The new entry in the given list.
     * @throws OemApiLibRuntimeException If {@code list} is not a list or map or the elements
     * of {@code list} are not of type choice, or if the insertion of the new choice into
     * {@code list} failed.
     */
    public static DCtxt addChoice(DCtxt list, String name, String selection) throws OemApiLibRuntimeException {
        Objects.requireNonNull(list);
        Objects.requireNonNull(name);
        Objects.requireNonNull(selection);
        throwIfNotListOrMap(list);
        if (!list.chc.isChc()) {
            throw new OemApiLibRuntimeException(String.format("elements of list %s are not of type 'choice'", list.getPath()));
        }
        // name and selection both go to addChc. A null result means the insertion failed.
        DCtxt newListEntry = list.chc.addChc(name, selection);
        if (null == newListEntry) {
            throw new OemApiLibRuntimeException(String.format("insertion of choice '%s' with selection '%s' into list %s failed",
                    name, selection, list.getPath()));
        }
        return newListEntry;
    }


    /**
     * Lists and maps are both accepted as insertion targets.
     */
    private static void throwIfNotListOrMap(DCtxt list) throws OemApiLibRuntimeException {
        if (!list.any.isLst() && !list.any.isMap()) {
            String message = String.format("Nodes can only be inserted into a list or map, but %s is of type %s", list.getPath(), list.getType());
            throw new OemApiLibRuntimeException(message);
        }
    }


    /**
     * Obtains the module type of a given node, i.e. the short name of its topmost ancestor.
     * @param dctxt The node for which the module type should be determined.
     * @return The short name of the root node of {@code dctxt}.
     */
    public static String getModuleType(DCtxt dctxt) throws OemApiLibRuntimeException {
        Objects.requireNonNull(dctxt, "dctxt must not be null");
        // Walks parent links until none is left and returns the short name of the last node
        // reached. A node without a parent returns its own short name.
        DCtxt iter = dctxt;
        do {
            dctxt = iter;
            iter = iter.getParent();
        } while (iter != null);
        return dctxt.getShortName();
    }


    /**
     * <p>Allows changing the importer info of a DCtxt from outside a ctxteditor. The virtual <br>
     * "dirty" flag of the given DCtxt is updated as well. If the project {@code dctxt} is part of is loaded - <br>
     * meaning anything other than the 'undefined' state - and if {@code dctxt} is not already in an "explicit modified" <br>
     * or "implicit modified" state, then the dctxt will be marked to be in "implicitly modified" state as soon as <br>
     * this operation is performed, thus making the project marked as "dirty". This may or may not open a dialog asking to save <br>
     * the project.</p>
     * <p>Use {@link eb.tresos.oemapilib.DCtxts#setImporterInfo(DCtxt, int, String)} to change the importer name along with the importer info.</p>
     * @param dctxt The DCtxt object of the node for which the importer info should be changed.
     * @param importerInfo The importer info type. Valid values are 8 and 64 for calculated and imported, respectively.
     * @throws OemApiLibRuntimeException If the importer info couldn't be changed.
     */
    public static void setImporterInfo(DCtxt dctxt, int importerInfo) throws OemApiLibRuntimeException {
        Objects.requireNonNull(dctxt);
        // Writes only when the type differs, passing empty importer data. An unchanged type is a
        // no-op even if the data differ.
        if (dctxt.any.getImporterInfo() != importerInfo) {
            if (!dctxt.any.setImporterInfo(importerInfo, new String[]{})) {
                String message = String.format("%s: Failed to set importer info %d", dctxt.getPath(), importerInfo);
                throw new OemApiLibRuntimeException(message);
            }
        }
    }


    /**
     * <p>Allows changing the importer name of a DCtxt from outside a ctxteditor. The virtual <br>
     * "dirty" flag of the given DCtxt is updated as well. If the project {@code dctxt} is part of is loaded - <br>
     * meaning anything other than the 'undefined' state - and if {@code dctxt} is not already in an "explicit modified" <br>
     * or "implicit modified" state, then the dctxt will be marked implicitly modified as soon as <br>
     * this operation is performed, thus making the project marked as "dirty". This may or may not open a dialog asking to save <br>
     * the project.</p>
     * @param dctxt The DCtxt object of the node for which the importer name should be changed.
     * @param importerName The importer name string. An existing importer name can be retrieved using
     * {@link eb.tresos.oemapilib.DCtxts#getImporterName(DCtxt)}.
     * @throws OemApiLibRuntimeException If the importer name couldn't be changed.
     */
    public static void setImporterInfo(DCtxt dctxt, String importerName) throws OemApiLibRuntimeException {
        Objects.requireNonNull(dctxt);
        Objects.requireNonNull(importerName);
        // 64: importer type "imported"
        if (importerName.equals(dctxt.any.getImporterName()) && (dctxt.any.getImporterInfo() == 64)) {
            return;
        }
        if (!dctxt.any.setImporterName(importerName)) {
            String message = String.format("Any.setImporterInfo(\"%s\") failed for DCtxt '%s'", importerName, dctxt.getPath());
            throw new OemApiLibRuntimeException(message);
        }
    }


    /**
     * Determines the name of the importer or calculator of the DCtxt's source file. Works for both, calculated and imported nodes alike.
     * @param dctxt The DCtxt for which the name of the source file should be determined.
     * @return The source file name string, for imported nodes that is also equivalent to the importer name.
     */
    public static String getImporterName(DCtxt dctxt) {
        // Returns an empty string, never null, when the type is neither 8 nor 64 or when no name
        // is found.
        String importerName = "";
        // 8: calculated, 64: imported
        if (8 == dctxt.any.getImporterInfo()) {
            String name = getCalculatorNameOrNull(dctxt);
            if (name != null) {
                importerName = name;
            }
        } else if (64 == dctxt.any.getImporterInfo()) {
            String name = dctxt.any.getImporterName();
            if (name != null) {
                importerName = name;
            }
        }
        return importerName;
    }


    private static String getCalculatorNameOrNull(DCtxt dctxt) {
        String importerName = null;
        // The calculator name is the first data entry of the first ImporterInfo. No infos, null
        // data or empty data all give null.
        final ImporterInfo[] importerInfos = dctxt.any.getImporterInfos();
        if (importerInfos.length != 0) {
            String[] data = importerInfos[0].getData();
            if (data != null && data.length != 0) {
                importerName = data[0];
            }
        }
        return importerName;
    }


    /**
     * <p>Allows changing the importer info of a DCtxt from outside a ctxteditor. The virtual <br>
     * "dirty" flag of the given DCtxt is updated as well. If the project {@code dctxt} is part of is loaded - <br>
     * meaning anything other than the 'undefined' state - and if {@code dctxt} is not already in an "explicit modified" <br>
     * or "implicit modified" state, then the dctxt will be marked to be in "implicitly modified" state as soon as <br>
     * this operation is performed, thus making the project marked as "dirty". This may or may not open a dialog asking to save <br>
     * the project.</p>
     * <p>Use {@link eb.tresos.oemapilib.DCtxts#setImporterInfo(DCtxt, int)} to change the importer info without changing the importer name.</p>
     * @param dctxt The {@link DCtxt} object of the node for which the importer info should be changed.
     * @param importerInfo The importer info type. Valid values are 8 and 64 for calculated and imported, respectively.
     * @param importerName The importer name string. An existing importer name can be retrieved using
     * {@link eb.tresos.oemapilib.DCtxts#getImporterName(DCtxt)}.
     * @throws OemApiLibRuntimeException If the importer info couldn't be changed.
     */
    public static void setImporterInfo(DCtxt dctxt, int importerInfo, String importerName) throws OemApiLibRuntimeException {
        Objects.requireNonNull(dctxt);
        Objects.requireNonNull(importerName);

        // Type 64 is handled entirely by the name-only overload, which has its own unchanged
        // check.
        if (64 == importerInfo) {
            setImporterInfo(dctxt, importerName);
            return;
        }

        // Only 8 and 64 are accepted here. Any other type throws before the model is touched.
        if (8 != importerInfo) {
            final String message = String.format(
                    "Only importer types IMPORTED(%d) and CALCULATED(%d) are supported when writing importer name data, but importer type %d was requested.",
                    64, 8, importerInfo);
            throw new IllegalArgumentException(message);
        }

        // Same lookup as getCalculatorNameOrNull: the first data entry of the first ImporterInfo,
        // or null.
        String presentImporterName = null;
        final ImporterInfo[] importerInfos = dctxt.any.getImporterInfos();
        if (importerInfos.length != 0) {
            String[] data = importerInfos[0].getData();
            if (data != null && data.length != 0) {
                presentImporterName = data[0];
            }
        }
        // Writes when either the type or the name differs. A null present name never equals
        // importerName, so it always causes a write.
        if (importerInfo != dctxt.any.getImporterInfo() || !importerName.equals(presentImporterName)) {
            if (!dctxt.any.setImporterInfo(importerInfo, new String[] { importerName })) {
                String message = String.format("Any.setImporterInfo(%d, \"%s\") failed for DCtxt '%s'", importerInfo, importerName, dctxt.getPath());
                throw new OemApiLibRuntimeException(message);
            }
        }
    }


    /**
     * Adds or overrides a custom attribute with value to a DCtxt.
     * @param dctxt The node for which a custom attribute should be set.
     * @param attributeId The id of the custom attribute to set. Note that custom attribute
     * IDs must be registered in a custom attribute file read by CAE at startup.
     * @param value The value to write into the custom attribute.
     * @throws OemApiLibRuntimeException If Any.setCustomAttributeData fails with the given
     * {@code attributeId}, e.g. due to the attribute not being recognized by CAE.
     */
    public static void setCustomAttributeData(DCtxt dctxt, String attributeId, String value) throws OemApiLibRuntimeException {
        Objects.requireNonNull(dctxt);
        Objects.requireNonNull(attributeId);
        Objects.requireNonNull(value);
        if (!dctxt.any.setCustomAttributeData(attributeId, new String[] { value })) {
            String message = String.format("%s: Failed to set custom attribute %s to value %s", dctxt.getPath(), attributeId, value);
            throw new OemApiLibRuntimeException(message);
        }
    }


    /**
     * Removes a custom attribute from a DCtxt. <b>Warning</b>: Do not use this method for
     * ID patterns provided by other GUI parts such as in case of definitionrefs!
     * @param dctxt The node from which a custom attribute should be removed.
     * @param attributeId The ID of the attribute to remove.
     * @throws OemApiLibRuntimeException If Any.setCustomAttributeData fails with the given
     * {@code attributeId}, e.g. due to the attribute not being recognized by CAE.
     */
    public static void removeCustomAttributeData(DCtxt dctxt, String attributeId) throws OemApiLibRuntimeException {
        Objects.requireNonNull(dctxt);
        Objects.requireNonNull(attributeId);
        // Removal uses the same setter as writing, with an empty data array.
        if (!dctxt.any.setCustomAttributeData(attributeId, new String[] { })) {
            String message = String.format("%s: Failed to remove custom attribute %s", dctxt.getPath(), attributeId);
            throw new OemApiLibRuntimeException(message);
        }
    }


    /**
     * Obtains the values of all custom attributes/tags on a DCtxt with the specified ID.
     * @param dctxt The node for which the attribute is needed.
     * @param attrId ID of the attribute to obtain.
     * @return A list of attributes with the given ID, which has to be registered in a custom
     * attribute file read by CAE during startup.
     * @throws OemApiLibRuntimeException If {@code Any.getCustomAttributeValues} returns {@code null},
     * due to the attribute not being recognized by CAE.
     */
    public static List<String> getCustomAttributeValues(DCtxt dctxt, String attrId) throws OemApiLibRuntimeException {
        Objects.requireNonNull(dctxt);
        Objects.requireNonNull(attrId);
        final String[] attributeValues = dctxt.any.getCustomAttributeValues(attrId);
        if (attributeValues == null) {
            String message = String.format("Failed to obtain custom attribute data of id '%s' for node '%s'", attrId, dctxt.getPath());
            throw new OemApiLibRuntimeException(message);
        }
        // Arrays.asList returns a fixed-size list backed by the array, so add and remove on the
        // result throw UnsupportedOperationException.
        return Arrays.asList(attributeValues);
    }


    /**
     * <p>Works similar to {@link DCtxt#setValue(String)}, but it only loads the DCtxt if it already exists in the model and does not create any nodes.</p>
     * <p>However, it only takes effect if this method is called before calling DCtxt#setValue(String) at least once for the DCtxt, as Any.setOption()
     * can return false if the node itself already exists in the model.</p>
     * <p>Note that other methods like #Var.addValue(String) still create nodes.</p>
     * <p>Note that this causes problems when setting the same value for a definitionRefs due to parent context creation not taking place, resulting in
     * DmObjectOutOfSyncException being thrown when calling ctxteditor#write.</p>
     * <p>The opt DCtxt handle is closed implicitly by {@link DCtxt#setValue(String)}, only close explicitly in case this handle is not given to
     * this method at all.</p>
     * @param existingNodesOnly True to only load the node if it exists, false to enable the ordinary node loading behavior of DCtxt#setValue(String).
     * @throws OemApiLibRuntimeException If the option 'existing nodes only' could not be set on {@code dctxt}.
     */
    public static void setExistingNodesOnly(DCtxt dctxt, boolean existingNodesOnly) throws OemApiLibRuntimeException {
        // There is no null check here, so a null dctxt fails with NullPointerException on this
        // dereference.
        if (!dctxt.opt.setExistingNodesOnly(existingNodesOnly)) {
            String message = String.format("%s: Failed to set option 'existing nodes only' to %b", dctxt.getPath(), existingNodesOnly);
            throw new OemApiLibRuntimeException(message);
        }
    }
}
