package eb.tresos.oemapilib;

import dreisoft.tresos.launcher2.api.project.Project.GenerateOption;
import dreisoft.tresos.launcher2.generator.CodeGeneratorRegistry;
import dreisoft.tresos.launcher2.module.ModuleConfiguration;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;
import dreisoft.tresos.lib2.util.OperationStatus;

import eb.tresos.oemapilib.codegen.CodeGenerationFailedException;
import eb.tresos.oemapilib.internal.OperationStatusUtil;
import eb.tresos.oemapilib.project.Project;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * This class allows code generation for modules.
 */
public class CodeGenerators {

    /** Generator mode string used for code generation. */
    public static final String MODE_GENERATE = "generate";

    /** Generator mode string used for SWCD generation. */
    public static final String MODE_GENERATE_SWCD = "generate_swcd";


    /**
     * Not implemented.
     * @param project The project to verify.
     * @param moduleType The configuration type of the module to verify.
     * @return Never returns.
     * @throws UnsupportedOperationException Always.
     */
    @Deprecated
    public static OperationStatus verify(Project project, String moduleType) {
        throw new UnsupportedOperationException("not implemented");
    }


    /**
     * Not implemented.
     * @param project The project containing the modules which should be verified.
     * @return Never returns.
     * @throws UnsupportedOperationException Always.
     */
    @Deprecated
    public static OperationStatus verifyAllModules(Project project) {
        throw new UnsupportedOperationException("not implemented");
    }


    /**
     * Not implemented.
     * @param project The project containing the module to verify.
     * @param moduleId The module id of the module to verify.
     * @return Never returns.
     * @throws UnsupportedOperationException Always.
     */
    @Deprecated
    public static OperationStatus verifyByModuleId(Project project, String moduleId) {
        throw new UnsupportedOperationException("not implemented");
    }


    /**
     * Generates artefacts for a given module.
     * @param project The project containing the module for which code should be generated.
     * @param mode The mode to use for generation.
     * @param moduleType The configuration type of the configuration of the module for which code should be generated.
     * @throws CodeGenerationFailedException If generation failed for the module.
     */
    public static void generate(Project project, String mode, String moduleType) throws CodeGenerationFailedException {
        Objects.requireNonNull(project);
        Objects.requireNonNull(mode);
        Objects.requireNonNull(moduleType);
        // Delegates to the list overload, so a single module gets the same mode check and the same
        // failure handling.
        generate(project, mode, Arrays.asList(moduleType));
    }


    /**
     * Generates artefacts for all given modules.
     * @param project The project containing the modules for which code should be generated.
     * @param mode The mode to use for generation.
     * @param moduleTypes The configuration types of the configurations of the modules for which code should be generated.
     */
    public static void generate(Project project, String mode, List<String> moduleTypes) {
        Objects.requireNonNull(project);
        Objects.requireNonNull(mode);
        Objects.requireNonNull(moduleTypes);
        // Starts as OK and is filled in by the generator. An exception is thrown only if the
        // status is no longer OK, and only after it has been logged.
        APIOperationStatus status = APIOperationStatus.getOkStatus();
        generate(project, mode, moduleTypes, status);
        // Runs before the isOk check, so it is also reached when the status passes that check and
        // no exception follows.
        OperationStatusUtil.logIfNotAbsolutelyOk(status);
        if (!status.isOk()) {
            throw new CodeGenerationFailedException(status.getErrorMessage(false));
        }
    }


    /**
     * Checks every requested module type before anything is generated. If any one module does not
     * support the mode, the call throws IllegalArgumentException and no module is generated.
     * Failures during generation itself are written to status rather than thrown.
     */
    private static void generate(Project project, String mode, List<String> moduleTypes, APIOperationStatus status) {
        for (String moduleType : moduleTypes) {
            // The registry is asked about a single module configuration at a time, so each listed
            // module must support the mode on its own.
            List<ModuleConfiguration> moduleTypeAsList = Arrays.asList(project.toConfigurationProject().getModuleConfig(moduleType));
            if (!CodeGeneratorRegistry.INSTANCE.getSupportedModes(moduleTypeAsList).contains(mode)) {
                String message = String.format("generator mode '%s' is not supported for module configuration %s in project %s",
                        mode, moduleType, project.getName());
                throw new IllegalArgumentException(message);
            }
        }
        // The generator receives all types as one space-separated string, e.g. ["Can", "Com"]
        // becomes "Can Com". An empty list passes the check above and yields an empty string.
        String modules = String.join(" ", moduleTypes);
        Map<GenerateOption, String> options = new EnumMap<>(GenerateOption.class);
        options.put(GenerateOption.GENERATE_CONFIGS, modules);
        // Verification is switched off explicitly for this generation run.
        options.put(GenerateOption.VERIFY, Boolean.toString(false));
        project.toGeneratorProject().generate(mode, options, status);
    }


    /**
     * Generate artefacts for all modules.
     * @param project The project for which code should be generated for all modules.
     * @param mode The mode to use for generation.
     * @throws CodeGenerationFailedException If generation failed for one of the modules.
     */
    public static void generateAllModules(Project project, String mode) throws CodeGenerationFailedException {
        Objects.requireNonNull(project);
        Objects.requireNonNull(mode);
        // Unlike the per-module path, the mode is checked once against the whole configuration
        // project.
        if (!CodeGeneratorRegistry.INSTANCE.getSupportedModes(project.toConfigurationProject()).contains(mode)) {
            String message = String.format("generator mode '%s' is not supported for project %s", mode, project.getName());
            throw new IllegalArgumentException(message);
        }

        // No GENERATE_CONFIGS entry is set here, unlike the per-module path. Only verification is
        // turned off.
        Map<GenerateOption, String> options = new EnumMap<>(GenerateOption.class);
        options.put(GenerateOption.VERIFY, Boolean.toString(false));
        APIOperationStatus status = APIOperationStatus.getOkStatus();
        project.toGeneratorProject().generate(mode, options, status);
        OperationStatusUtil.logIfNotAbsolutelyOk(status);
        if (!status.isOk()) {
            throw new CodeGenerationFailedException(status.getErrorMessage(false));
        }
    }

}
