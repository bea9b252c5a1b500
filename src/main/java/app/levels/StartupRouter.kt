/*
 * Decides which screen a level opens at startup and starts it from the given activity. routeStep
 * is the public entry point. The login step runs a language check, then the access-mode decision
 * in routeByState. That decision either denies access, shows the event home, or enters a chain
 * through terms of service, profile completion and interest selection before launching the home
 * screen. Each link in the chain reloads the organisation from the level's settings loader. Routes
 * end by starting one activity, except for the unsupported-language case, which posts an event
 * instead.
 */
package app.levels

import android.app.Activity
import android.content.Intent
import app.defaults.AppConfig
import app.defaults.Level
import app.defaults.PermissionChecker
import app.feature2.UserService
import app.model.Organisation
import io.aida.plato.Plato
import io.aida.plato.activities.event_registration.EventAccessDeniedModalActivity
import io.aida.plato.activities.event_registration.EventHomeModalActivity
import io.aida.plato.activities.profile.EditProfileModalActivity
import io.aida.plato.activities.profile.InterestSelectionModalActivity
import io.aida.plato.activities.splash.FirstTimeDownloadActivity
import io.aida.plato.activities.splash.ImageRotationActivity
import io.aida.plato.activities.splash.TOSActivity
import io.sentry.Sentry
import app.events.EventDispatcher
import app.util.IntentBuilder
import app.util.ToastUtils
import views.ViewUtils

object StartupRouter {

    /**
     * Step codes accepted by routeStep. Only equality with these values is checked, so an unknown
     * code starts nothing.
     */
    val downloadStep = 1
    val imageRotationStep = 2
    val loginStep = 3
    val reloadStep = 4
    val termsStep = 5
    val profileStep = 6
    val interestStep = 7
    val launchStep = 8

    /**
     * Entry for the login step: reloads the organisation, then either stops on an unsupported
     * saved language or hands off to routeByState.
     */
    private fun routeStartup(activity: Activity, level: Level) {
        val settingsLoader = level.createSettingsLoader(activity)
        val organisation = settingsLoader.getOrganisation()

        // The saved language is checked against the organisation's app languages. If
        // it is unsupported, the saved language is cleared and a LevelHolder event is posted instead
        // of routing.
        val language = PermissionChecker.getSavedLanguage(activity, level)
        // Organisations without app languages skip this check, so any saved language passes.
        if (organisation.hasAppLanguages()) {
            if (!organisation.supportsLanguage(language ?: "")) {
                PermissionChecker.saveLevelLanguage(activity, level, null)
                EventDispatcher.getDefault().post(LevelHolder(level))
                return
            }
        }

        routeByState(activity, level, organisation)
    }

    /**
     * A pending intent stored on Plato takes priority and is used once. It is cleared before
     * starting, so a later launch falls back to the level's home class.
     */
    private fun launchHome(activity: Activity, level: Level) {
        val intentHolder = Plato.pendingIntent
        if (intentHolder != null) {
            Plato.pendingIntent = null
            activity.startActivity(intentHolder)

        } else {
            val intent = Intent(
                activity,
                AppConfig.getHomeClass(activity, level)
            )
            IntentBuilder(intent).withLevel(level).addExtras()
            activity.startActivity(intent)
        }
    }

    private fun launchReloadDownload(activity: Activity, level: Level) {
        val intent = Intent(activity, FirstTimeDownloadActivity::class.java)
        // Opens the same download screen as the download step, but with reload set to true.
        IntentBuilder(intent).withLevel(level).withBoolean("reload", true).addExtras()
        activity.startActivity(intent)
    }

    /**
     * Profile step. Without a current user, the app may still open when terms are required or
     * login is optional; otherwise the missing user is reported as a broken state. With a user, a
     * complete profile moves on to interests, and any gap opens the profile editor.
     */
    private fun routeUserSetup(activity: Activity, level: Level, organisation: Organisation) {
        val userService = UserService(activity, level)
        val user = userService.getCurrentUser()

        if (user == null) {
            // Both conditions are read from the organisation's app config, and either one alone
            // lets the home screen open with no user.
            val shouldLaunchWithoutUser = if (organisation.appConfig.requiresTerms() || organisation.appConfig.isLoginOptional()) {
                true
            } else {
                false
            }

            if (shouldLaunchWithoutUser) {
                launchHome(activity, level)
            } else {
                // User not found but should have been - this is unexpected
                Sentry.captureException(RuntimeException("no user but user id is in preferences"))
                ToastUtils.show(
                    activity,
                    "Unable to find a user"
                )
                // Clear session and route to the download screen
                userService.clearSession()
                showDownloadScreen(activity, level)
            }
        } else {
            // All three must hold to skip the editor: the saved profile flag is not incomplete,
            // every additional field of the organisation is filled, and the default mandatory
            // fields are set.
            if (!PermissionChecker.isProfileIncomplete(
                    activity,
                    level
                ) && user.isAdditionalFieldsComplete(organisation.allAdditionalFields) && user.areMandatoryFieldsFilled(
                    organisation.copyDefaultUserFields()
                )
            ) {
                routeInterests(activity, level)
            } else {
                val intent = Intent(activity, EditProfileModalActivity::class.java)
                IntentBuilder(intent).withLevel(level).withBoolean("post_login", true).addExtras()
                activity.startActivity(intent)
            }
        }
    }

    /**
     * loginLimitExceeded is forwarded as the login_limit_exceeded extra and defaults to false for
     * plain denials.
     */
    fun showAccessDenied(context: Activity, level: Level, loginLimitExceeded: Boolean = false) {
        val intent = Intent(context, EventAccessDeniedModalActivity::class.java)
        IntentBuilder(intent).withLevel(level)
                .withBoolean("login_limit_exceeded", loginLimitExceeded).addExtras()
        context.startActivity(intent)
    }

    /**
     * The login screen of the level's organisation (its login type). A login refused for the
     * login limit shows the access-denied notice instead.
     */
    fun routeToLogin(activity: Activity, level: Level, loginLimitExceeded: Boolean) {
        if (loginLimitExceeded) {
            showAccessDenied(activity, level, true)
            return
        }
        val organisation = level.createSettingsLoader(activity).getOrganisation()
        val intent = Intent(activity, AppConfig.resolveActivity(organisation, null))
        IntentBuilder(intent).withLevel(level).addExtras()
        activity.startActivity(intent)
    }

    private fun showEventHome(activity: Activity, level: Level, organisation: Organisation) {
        val intent = Intent(activity, EventHomeModalActivity::class.java)
        IntentBuilder(intent).withLevel(level).addExtras()
        activity.startActivity(intent)
    }

    private fun showDownloadScreen(activity: Activity, level: Level) {
        val intent = Intent(activity, FirstTimeDownloadActivity::class.java)
        IntentBuilder(intent).withLevel(level).addExtras()
        activity.startActivity(intent)
    }

    private fun showImageRotation(activity: Activity, level: Level) {
        val intent = Intent(activity, ImageRotationActivity::class.java)
        IntentBuilder(intent).withLevel(level).addExtras()
        activity.startActivity(intent)
    }

    /**
     * Interest step, the last check before home. A user with no interests, in an organisation that
     * defines some, is sent to the selection screen flagged no_close and launched_from_startup. A
     * missing user, or one with nothing left to pick, goes straight home.
     */
    private fun routeInterests(activity: Activity, level: Level) {
        val settingsLoader = level.createSettingsLoader(activity)
        val organisation = settingsLoader.getOrganisation()
        val userService = UserService(activity, level)
        val user = userService.getCurrentUser()

        if (user == null) {
            launchHome(activity, level)

        } else {
            if (organisation.hasInterests() && !user.hasInterests()) {
                val intent = Intent(activity, InterestSelectionModalActivity::class.java)
                IntentBuilder(intent).withLevel(level).withBoolean("no_close", true)
                    .withBoolean("launched_from_startup", true)
                    .addExtras()
                activity.startActivity(intent)
            } else {
                launchHome(activity, level)
            }
        }
    }

    /**
     * Fallback for public, restricted and private organisations when the user has no access. A
     * configured custom home opens; otherwise access is denied.
     */
    private fun launchCustomHome(organisation: Organisation, activity: Activity, level: Level) {
        if (organisation.appConfig.hasCustomHome()) {
            val homeId = organisation.appConfig.getCustomHomeId()
            val intent = Intent(activity, AppConfig.getCustomHomeClass(organisation, homeId))
            IntentBuilder(intent).withLevel(level).addExtras()
            activity.startActivity(intent)
        } else {
            showAccessDenied(activity, level)
        }
    }

    /**
     * Steps are tested one after another rather than as an else chain, but step holds one value,
     * so at most one branch runs. Only the download and image-rotation steps finish the calling
     * activity; the other steps leave it open.
     */
    fun routeStep(step: Int, context: Activity, level: Level) {
        if (step == downloadStep) {
            showDownloadScreen(context, level)
            context.finish()
        }
        if (step == imageRotationStep) {
            showImageRotation(context, level)
            context.finish()
        }

        if (step == loginStep) {
            routeStartup(context, level)
        }
        if (step == reloadStep) {
            launchReloadDownload(context, level)
        }
        // The settings loader is created for every step, though only the terms and profile steps
        // read the organisation from it.
        val settingsLoader = level.createSettingsLoader(context)
        if (step == termsStep) {
            routeTermsOfService(context, level, settingsLoader.getOrganisation())
        }
        if (step == profileStep) {
            routeUserSetup(context, level, settingsLoader.getOrganisation())
        }
        if (step == interestStep) {
            routeInterests(context, level)
        }
        if (step == launchStep) {
            launchHome(context, level)
        }
    }

    /**
     * Chooses the first screen from the organisation's access mode and whether the user has
     * access. When needsUpdate is true, the ticketing-restricted and ticketing-with-access modes
     * also consult the default level's access. Otherwise, any ticketing mode without access goes
     * to the event home, and the non-ticketing modes fall back to a custom home.
     */
    private fun routeByState(activity: Activity, level: Level, organisation: Organisation) {
        // Whether the user has access to this level (signed in and not shut out by the login
        // limit). The update branch also checks the default level.
        val hasAccess = PermissionChecker.hasAccess(activity, level)
        if (organisation.needsUpdate(activity)) {
            val defaultHasAccess = PermissionChecker.hasAccess(activity, AppConfig.defaultLevel())
            // A closed organisation, or a level blocked at startup where no login screen is set, is
            // denied before any access mode is considered.
            if (organisation.isClosed || (PermissionChecker.isStartupBlocked(activity, level) && !organisation.appConfig.hasCustomHome())) {
                showAccessDenied(activity, level)
            } else {
                // Ticketing-only shows the event home whenever this level has no access, whatever
                // the default level's access.
                if (organisation.isTicketingOnly) {
                    if (hasAccess) {
                        routeStep(termsStep, activity, level)
                    } else if (defaultHasAccess) {
                        showEventHome(activity, level, organisation)
                    } else {
                        showEventHome(activity, level, organisation)
                    }
                } else if (organisation.isTicketingRestricted) {
                    if (hasAccess) {
                        routeStep(termsStep, activity, level)
                    } else if (defaultHasAccess) {
                        // The user is looked up on the default level, not on this one. Reaching
                        // here requires a current user there, because the !! throws when there is
                        // none.
                        val userService = UserService(activity, AppConfig.defaultLevel())
                        val user = userService.getCurrentUser()!!
                        val email = user.email
                        // domain part of the user's e-mail address
                        var domain: String? = null
                        if (email != null) {
                            domain = email.substring(email.indexOf('@') + 1)
                        }
                        val allowedDomain = organisation.appConfig.getAllowedDomain()
                        if (ViewUtils.isEmailDomainAllowed(allowedDomain, domain)) {
                            showEventHome(activity, level, organisation)
                        } else {
                            showAccessDenied(activity, level)
                        }

                    } else {
                        showAccessDenied(activity, level)
                    }
                } else if (organisation.isTicketingWithAccess) {
                    if (hasAccess) {
                        routeStep(termsStep, activity, level)
                    } else if (defaultHasAccess) {
                        // Unlike the restricted branch, the user is read from this level, and the
                        // event home opens only if one exists.
                        val userService = UserService(activity, level)
                        val user = userService.getCurrentUser()
                        if (user != null) {
                            showEventHome(activity, level, organisation)
                        } else {
                            showAccessDenied(activity, level)
                        }
                    } else {
                        showAccessDenied(activity, level)
                    }
                } else if (organisation.isPrivateMode) {
                    // Private mode opens nothing without access to this level; access to the
                    // default level does not help.
                    if (hasAccess) {
                        routeStep(termsStep, activity, level)
                    } else if (defaultHasAccess) {
                        showAccessDenied(activity, level)
                    } else {
                        showAccessDenied(activity, level)
                    }
                } else {
                    // Any other mode in this branch goes to terms when there is access and is
                    // denied without it.
                    if (hasAccess) {
                        routeStep(termsStep, activity, level)
                    } else {
                        showAccessDenied(activity, level)
                    }
                }
            }

        } else {
            // Same gate as in the update branch.
            if (organisation.isClosed || (PermissionChecker.isStartupBlocked(activity, level) && !organisation.appConfig.hasCustomHome())) {
                showAccessDenied(activity, level)
            } else {
                if (organisation.isTicketingOnly) {
                    if (hasAccess) {
                        routeStep(termsStep, activity, level)
                    } else {
                        showEventHome(activity, level, organisation)
                    }
                } else if (organisation.isTicketingRestricted) {
                    if (hasAccess) {
                        routeStep(termsStep, activity, level)
                    } else {
                        showEventHome(activity, level, organisation)
                    }
                } else if (organisation.isTicketingWithAccess) {
                    if (hasAccess) {
                        routeStep(termsStep, activity, level)
                    } else {
                        showEventHome(activity, level, organisation)
                    }
                } else {
                    // Required terms send every non-ticketing organisation into the terms step
                    // before any access check, even when the user has no access.
                    if (organisation.appConfig.requiresTerms()) {
                        routeStep(termsStep, activity, level)
                    } else if (organisation.isPublicAccess) {
                        if (hasAccess) {
                            routeStep(termsStep, activity, level)
                        } else {
                            launchCustomHome(organisation, activity, level)
                        }
                    } else if (organisation.isRestrictedMode) {
                        if (hasAccess) {
                            routeStep(termsStep, activity, level)
                        } else {
                            launchCustomHome(organisation, activity, level)
                        }
                    } else if (organisation.isPrivateMode) {
                        if (hasAccess) {
                            routeStep(termsStep, activity, level)
                        } else {
                            launchCustomHome(organisation, activity, level)
                        }
                    } else {
                        // An organisation in none of the known modes is denied.
                        showAccessDenied(activity, level)
                    }
                }
            }
        }
    }

    /**
     * Terms step. The condition reduces to !isCustom || dotType, so a custom-type organisation
     * whose app config reports terms as not accepted skips the terms screen. Otherwise, the terms
     * screen shows only when terms of service are enabled and not yet accepted for this level.
     * Every other case continues to the profile step.
     */
    private fun routeTermsOfService(activity: Activity, level: Level, organisation: Organisation) {
        val dotType = organisation.appConfig.isTermsAccepted()
        val isCustom = organisation.isCustomType
        if (!isCustom || isCustom && dotType) {
            if (!organisation.appConfig.isTosEnabled()) {
                routeStep(profileStep, activity, level)
            } else {
                if (PermissionChecker.hasAcceptedTerms(activity, level)) {
                    routeStep(profileStep, activity, level)
                } else {
                    val intent = Intent(activity, TOSActivity::class.java)
                    IntentBuilder(intent).withLevel(level).addExtras()
                    // The chain stops here, with the terms screen showing.
                    activity.startActivity(intent)
                }
            }
        } else {
            routeStep(profileStep, activity, level)
        }
    }
}
