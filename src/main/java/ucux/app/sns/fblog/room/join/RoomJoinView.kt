package ucux.app.sns.fblog.room.join

/**
 * Every way of joining a circle; the factory picks the presenter from the circle's policy.
 */
interface RoomJoinView : RoomCodeJoinView, RoomAdmPermitJoinView, RoomNeverJoinView
