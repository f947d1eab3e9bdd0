package w4

typealias p_2 = messaging.MessageChannel
