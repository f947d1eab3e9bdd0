package m

typealias l_2 = messenger.Messenger
