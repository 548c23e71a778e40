package services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Servicio personalizado para recibir mensajes de Firebase Cloud Messaging.
 * Extiende FirebaseMessagingService para manejar las notificaciones push entrantes.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

        /**
         * Método que se llama cuando se recibe un mensaje de Firebase Cloud Messaging.
         *
         * @param remoteMessage El mensaje remoto recibido desde FCM.
         */
        @Override
        public void onMessageReceived(RemoteMessage remoteMessage) {
                // Llama a la implementación por defecto del mensaje recibido.
                // Aquí se pueden agregar personalizaciones a la lógica de la notificación si es necesario.
                super.onMessageReceived(remoteMessage);
        }
}
