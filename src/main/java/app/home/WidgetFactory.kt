/*
 * Turns a home-screen section into its card: the numeric section kind picks the card class, and
 * kind 2 further picks by the feature selection's type name. Every card gets the same six
 * constructor arguments, and its view is created from the activity's layout inflater before it is
 * returned, so callers receive a card whose binding already exists. Unknown kinds or types throw
 * instead of returning a fallback.
 */
package app.home

import app.chat.ui.BaseFragment
import app.chat.ui.Localiser
import app.chat.ui.Themer
import app.defaults.Level
import app.model.Feature3
import androidx.fragment.app.FragmentActivity

abstract class WidgetFactory {
    companion object Creator {
        /**
         * Throws a plain Exception for any kind or type not listed, so callers must handle or
         * avoid unsupported sections.
         */
        fun create(
            fragment: BaseFragment,
            section: Feature3,
            activity: FragmentActivity,
            level: Level,
            themer: Themer,
            localiser: Localiser
        ): BaseCard<*> {
            val card = when (section.kind) {
                3 -> {
                    RecommendedAttendeesSection(
                        fragment,
                        activity,
                        level,
                        section,
                        themer,
                        localiser
                    )

                }

                4 -> {
                    SubFeaturesSection(fragment, activity, level, section, themer, localiser)

                }

                6 -> {
                    ProfileCard(fragment, activity, level, section, themer, localiser)
                }

                7 -> {
                    BannerSection(fragment, activity, level, section, themer, localiser)

                }

                9 -> {
                    CountdownPage(fragment, activity, level, section, themer, localiser)

                }

                10 -> {
                    CoverCarouselPage(fragment, activity, level, section, themer, localiser)

                }

                5 -> {
                    SubFeaturesWidget(fragment, activity, level, section, themer, localiser)

                }

                8 -> {
                    VideoWidget(fragment, activity, level, section, themer, localiser)

                }

                11 -> {
                    MediaSectionHolder(fragment, activity, level, section, themer, localiser)
                }


                2 -> {
                    // Kind 2 needs a feature selection; the !! throws a NullPointerException when
                    // it is missing. The type match is an exact, case-sensitive string comparison,
                    // so a differently cased name falls to the else branch.
                    when (section.featureSelection!!.type) {
                        "Speakers" -> SpeakersSection(
                            fragment,
                            activity,
                            level,
                            section,
                            themer,
                            localiser
                        )

                        "Agenda" -> PeopleSection(
                            fragment,
                            activity,
                            level,
                            section,
                            themer,
                            localiser
                        )

                        "Leaderboard" -> ItemsCard(
                            fragment,
                            activity,
                            level,
                            section,
                            themer,
                            localiser
                        )

                        "Timeline" -> TimelinePresenter(
                            fragment,
                            activity,
                            level,
                            section,
                            themer,
                            localiser
                        )

                        "Exhibitors" -> ExhibitorsWidget(
                            fragment,
                            activity,
                            level,
                            section,
                            themer,
                            localiser
                        )

                        else -> throw Exception("Unknown widget type")

                    }
                }
                else -> throw Exception("Unknown widget kind")
            }
            // Creating the view here means config read in createView, such as the video URL or the
            // show_as_card flag, is already set before the returned card is used.
            card.createView(activity.layoutInflater)
            return card
        }
    }

}
