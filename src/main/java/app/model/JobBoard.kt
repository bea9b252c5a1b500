package app.model

import org.json.JSONObject

/**
 * A model of a JobBoard
 */
class JobBoard(json: JSONObject) : JsonModel(json.toString()) {

    @get:JvmName("jobStatesValue") val jobStates: JobStateList

    @get:JvmName("additionalJobFieldsValue") val additionalJobFields: JobList

    @get:JvmName("additionalJobFieldGroupsValue") val additionalJobFieldGroups: JobTemplateList

    @get:JvmName("defaultJobFieldsValue") val defaultJobFields: QuestionList3

    @get:JvmName("jobCategoriesValue") val jobCategories: JobCategoryList

    private val workforceStores: PostList5

    @get:JvmName("jobReportsValue") val jobReports: UserItemList

    @get:JvmName("jobTargetFieldsValue") val jobTargetFields: FieldProgressList

    private val jobIncentiveFields: IncentiveFieldList

    @get:JvmName("isWorkerValue") val isWorker: Boolean

    /**
     * Each list is built straight from its JSON array. Only is_worker has an explicit default,
     * false.
     */
    init {

        // Create an array for job states
        val jobStatesArray = app.json.JsonParser.instance.getArray(json, "job_states")

        // Assign job states
        jobStates = JobStateList(jobStatesArray)

        // Create an array for job fields
        val jobFieldsArray = app.json.JsonParser.instance.getArray(json, "additional_job_fields")

        // Assign additional job fields
        additionalJobFields = JobList(jobFieldsArray)

        // Create an array for job field groups
        val jobTemplatesArray = app.json.JsonParser.instance.getArray(json, "additional_job_field_groups")

        // Assign additional job field groups
        additionalJobFieldGroups = JobTemplateList(jobTemplatesArray)

        // Create an array for job questions
        val jobQuestionsArray = app.json.JsonParser.instance.getArray(json, "default_job_fields")

        // Assign default job fields
        defaultJobFields = QuestionList3(jobQuestionsArray)

        // Create an array for job categories
        val jobCategoriesArray = app.json.JsonParser.instance.getArray(json, "job_categories")

        // Assign job categories
        jobCategories = JobCategoryList(jobCategoriesArray)

        // Create an array for workforce stores
        val workforceStoresArray = app.json.JsonParser.instance.getArray(json, "workforce_stores")

        // Create workforce stores
        workforceStores = PostList5(workforceStoresArray)

        // Create an array for job reports
        val userItemArray = app.json.JsonParser.instance.getArray(json, "job_reports")

        // Assign user items
        jobReports = UserItemList(userItemArray)

        // Get the job target fields
        val jobTargetFieldsArray = app.json.JsonParser.instance.getArray(json, "job_target_fields")

        // Assign job fields
        jobTargetFields = FieldProgressList(jobTargetFieldsArray)

        // Get the job incentive fields
        val jobBonusFieldsArray = app.json.JsonParser.instance.getArray(json, "job_incentive_fields")

        // Assign incentive fields
        jobIncentiveFields = IncentiveFieldList(jobBonusFieldsArray)

        // Get is worker
        isWorker = app.json.JsonParser.instance.getBoolean(json, "is_worker", false)
    }

    /**
     * Unfiltered; getGroupsEnabledFor and getGroupsVisibleFor return filtered copies of this list.
     */
    fun getAdditionalJobFieldGroups(): JobTemplateList {
        return additionalJobFieldGroups
    }

    /**
     * Returns the additional job fields visible to the customer
     */
    fun getFieldsEnabledFor(jobTransition: JobTransition): JobList {

        // A fresh list on every call, so adding or removing items in the result leaves
        // additionalJobFields untouched.
        val enabledFields = JobList()
        for (jobField in additionalJobFields) {
            // Both conditions must hold; a customer-visible field not tied to this transition is
            // left out.
            if (jobField.isVisibleToCustomer && jobField.hasTransition(jobTransition)) {
                enabledFields.add(jobField)
            }
        }

        // Return the additional job fields
        return enabledFields
    }

    /**
     * Returns the additional job fields visible to the worker
     */
    fun getFieldsVisibleFor(jobTransition: JobTransition): JobList {

        val visibleFields = JobList()
        for (jobField in additionalJobFields) {
            // Same as the customer filter but keyed on worker visibility; a field can appear in
            // both results or in neither.
            if (jobField.isVisibleToWorker && jobField.hasTransition(jobTransition)) {
                visibleFields.add(jobField)
            }
        }

        // Return the additional job fields
        return visibleFields
    }

    /**
     * Keeps groups passing hasRequiredFieldsFor for the transition; order follows the stored list.
     */
    fun getGroupsEnabledFor(jobTransition: JobTransition): JobTemplateList {

        // List job fields
        val enabledGroups = JobTemplateList()

        // Loop through the list of groups
        for (jobFieldGroup in additionalJobFieldGroups) {

            // Check if visible to the customer
            if (jobFieldGroup.hasRequiredFieldsFor(jobTransition)) {

                // Add group
                enabledGroups.add(jobFieldGroup)
            }
        }

        // Return group list
        return enabledGroups
    }

    /**
     * Uses hasOptionalFieldsFor instead of hasRequiredFieldsFor, so the result can differ from
     * getGroupsEnabledFor for the same transition.
     */
    fun getGroupsVisibleFor(jobTransition: JobTransition): JobTemplateList {

        // List job fields
        val visibleGroups = JobTemplateList()

        // Loop through the list of groups
        for (jobFieldGroup in additionalJobFieldGroups) {

            // Check if visible to the customer
            if (jobFieldGroup.hasOptionalFieldsFor(jobTransition)) {

                // Add group
                visibleGroups.add(jobFieldGroup)
            }
        }

        // Return group list
        return visibleGroups
    }

    /**
     * Returns the stored list itself; every filtering method copies into a new list and leaves
     * this one as is.
     */
    fun getAdditionalJobFields(): JobList {
        return additionalJobFields
    }

    // Get job reports
    fun getJobReports(): UserItemList {

        // Return the job reports
        return jobReports
    }

    fun getJobStates(): JobStateList {

        // Return the job states
        return jobStates
    }

    // Get job target fields
    fun getJobTargetFields(): FieldProgressList {

        // Return the job target fields
        return jobTargetFields
    }

    // Get default job fields
    fun getDefaultFieldsEditable(): QuestionList3 {

        // Initialise job fields
        val editableFields = QuestionList3()

        // Loop through default job fields
        for (jobField in defaultJobFields) {

            // If job field is not read-only
            if (jobField.isVisibleToCustomer()) {

                // Add job field to array
                editableFields.add(jobField)
            }
        }

        // Return the job fields
        return editableFields
    }

    // Get default job fields
    fun getDefaultFieldsRequiredFor(jobTransition: JobTransition): QuestionList3 {

        // Initialise job fields
        val requiredFields = QuestionList3()

        // Loop through default job fields
        for (jobField in defaultJobFields) {

            // If job field is not read-only
            if (jobField.isVisibleToCustomer() && jobField.hasTransition(jobTransition)) {

                // Add job field to array
                requiredFields.add(jobField)
            }
        }

        // Return the job fields
        return requiredFields
    }

    // Get default job fields
    fun getDefaultFieldsRequired(): QuestionList3 {

        // Initialise job fields
        val requiredFields = QuestionList3()

        // Loop through default job fields
        for (jobField in defaultJobFields) {

            // If job field is mandatory
            if (jobField.isMandatory()) {

                // Add job field to array
                requiredFields.add(jobField)
            }
        }

        // Return the job fields
        return requiredFields
    }

    // Get mandatory default job fields for a transition
    fun getDefaultFieldsMandatoryFor(jobTransition: JobTransition): QuestionList3 {

        // Initialise job fields
        val mandatoryFields = QuestionList3()

        // Loop through default job fields
        for (jobField in defaultJobFields) {

            // If job field is mandatory for the transition
            if (jobField.isMandatory() && jobField.hasTransition(jobTransition)) {

                // Add job field to array
                mandatoryFields.add(jobField)
            }
        }

        // Return the job fields
        return mandatoryFields
    }

    // Get default job fields
    fun getDefaultJobFields(): QuestionList3 {

        // Return the job fields
        return defaultJobFields
    }

    fun getJobCategories(): JobCategoryList {

        // Return the job categories
        return jobCategories
    }

    fun hasGroupsFor(jobTransition: JobTransition): Boolean {

        // Same filter as getGroupsEnabledFor, so true exactly when that list would be non-empty.
        return getGroupsEnabledFor(jobTransition).size > 0
    }

    fun hasFieldsFor(jobTransition: JobTransition): Boolean {

        // True when at least one group passes hasOptionalFieldsFor for the transition.
        return getGroupsVisibleFor(jobTransition).size > 0
    }

    // Is worker
    fun isWorker(): Boolean {

        // Return is worker
        return isWorker
    }
}
